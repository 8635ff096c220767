/*
 * Base callback for service calls. It can show a cancelable loading dialog when it is created, and
 * it always closes that dialog on success, on a not-success result or on failure. On failure it
 * shows a toast when it has a context. Subclasses call super so the dialog still closes.
 */
package com.solnelix.android.service.tong;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import com.cherrytechs.hongjiu.R;
import com.solnelix.android.entity.Result;
import com.solnelix.android.entity.StringResult;

public abstract class ServiceFinished<T> implements IServiceFinished<T> {
	private Context context;
	private AlertDialog alert;
	

	/**
	 * Without a context no dialog is shown and no toast appears, which suits callers such as
	 * broadcast receivers.
	 */
	public ServiceFinished() {
		super();
	}

	public ServiceFinished(Context context,boolean showDialog) {
		this(context,showDialog,"加载中");
	}
	
	public ServiceFinished(Context context,boolean showDialog,String alertMessage) {
		super();
		
		this.context = context;
		if(showDialog){
			try{
				// The last two arguments make the dialog indeterminate and cancelable. If showing
				// it throws, for example because the context cannot host a window, alert stays
				// null and the request still runs.
				alert= ProgressDialog.show(context, "",alertMessage, true, true);
				alert.setContentView(R.layout.view_page_loading_layout);
			}catch(Exception e){
				e.printStackTrace();
			}
			
		}
	}

	public void onFinished() {
		if (alert != null) {
			alert.dismiss();
		}
	}

	@Override
	public void onSuccess(T object) {
		onFinished();
	}

	@Override
	public void onNotSuccess(StringResult result) {
		
		onFinished();
		if(context!=null){
			Toast.makeText(context, result.getMessage(),
					Toast.LENGTH_SHORT).show();
		}
		
		
	}

	@Override
	public void onFailed(Result result) {
		onFinished();
		if(context!=null){
			if (result!=null&& result.getMessage()!=null) {
				// Only network error messages containing "refused" or "timed out" are mapped to a
				// localized toast. Any other failure message is not shown.
				if (result.getMessage().contains("refused")) {
					Toast.makeText(context,context.getResources().getString(R.string.e_failed_fetch_operation),
							Toast.LENGTH_SHORT).show();
				}else if(result.getMessage().contains("timed out")){
					Toast.makeText(context,context.getResources().getString(R.string.timeout),
							Toast.LENGTH_SHORT).show();
				}
			}
		}
		
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public AlertDialog getAlert() {
		return alert;
	}

	public void setAlert(AlertDialog alert) {
		this.alert = alert;
	}

}
