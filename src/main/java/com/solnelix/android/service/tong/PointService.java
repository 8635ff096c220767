/*
 * Refreshes the current user's points. It asks the server for the points by user id, then writes
 * the number into the cached User and stores that user again through Config.
 */
package com.solnelix.android.service.tong;

import android.content.Context;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.solnelix.android.Config;
import com.solnelix.android.entity.IntResult;
import com.solnelix.android.entity.User;
import com.solnelix.android.net.RestApi;
import com.solnelix.android.utils.HttpUtil;
import com.solnelix.android.utils.Jsoner;

public class PointService {

	public void refreshPoint(final Context context){
		String userId=Config.getAppConfig(context).getUserId();
		new HttpUtil(context).ajax(RestApi.User.getPointByUserId+"userId="+userId, String.class, new AjaxCallback<String>(){

			@Override
			public void callback(String url, String object, AjaxStatus status) {
				super.callback(url, object, status);
				
					// Jsoner.parseObjectAgency returns null for a response it cannot turn into an
					// IntResult, and in that case the cached user is left as it is.
					IntResult pointResult=Jsoner.parseObjectAgency(object, IntResult.class);
					
					if(pointResult!=null ){
						User user=Config.getAppConfig(context).getUser();
						user.setPoint(pointResult.getResults());
						Config.getAppConfig(context).setUser(user);
						
					}
				
			}
			
		});
	}
	
}
