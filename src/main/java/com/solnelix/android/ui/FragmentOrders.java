/*
 * Shows the user's comments as a paged list below a header where the user can view and edit city,
 * phone and nickname. onCreateView fills the header from the stored config user and attaches text
 * watchers that call toChange, which enables the save button only while a field differs from the
 * cached user. Saving sends the three fields and, on success, stores the returned user in config
 * and in the field. onViewCreated then calls requestData, which needs the views and adapter that
 * onCreateView set up, and builds a ListViewPager whose page callback fetches comments and shows
 * toBuy when nothing is listed.
 */
package com.solnelix.android.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.cherrytechs.hongjiu.R;
import com.solnelix.android.AppContext;
import com.solnelix.android.Config;
import com.solnelix.android.adapter.OrdersAdapter;
import com.solnelix.android.entity.CommentResultList;
import com.solnelix.android.entity.User;
import com.solnelix.android.entity.UserResult;
import com.solnelix.android.service.tong.AppService;
import com.solnelix.android.service.tong.ServiceFinished;
import com.solnelix.android.utils.ListViewPager;

public class FragmentOrders extends BaseFragment {
    /**
     * Evaluated when the fragment is constructed, before it is attached to an activity;
     * requestData uses this instance, while the save handler asks AppService for an instance
     * again.
     */
    private AppService service = AppService.getInstance(getActivity());
    private ListView listView;
    private OrdersAdapter adapter;
    private View toBuy;
    private TextView tvName, tvAddress, tvPhone, tvUsername, tvPoint;
    private Button btnSave;
    /**
     * Baseline that toChange compares the edited fields against; replaced by the server's copy
     * after a successful save.
     */
    private User user;
    /**
     * Kept so the next requestData can remove the old pager's footer before a new pager takes over
     * the list.
     */
    private ListViewPager pager;

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		setUserVisibleHint(true);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// requestData must run after onCreateView, because it uses listView, adapter and toBuy,
		// which are assigned there.
		requestData();
	}
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_share, container, false);
        // The header is added to the list here, before requestData gives the list its adapter.
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.head_order, null);
        listView = (ListView) v.findViewById(R.id.list);
        listView.addHeaderView(headView); 
        adapter = new OrdersAdapter(getActivity());
        adapter.setSimpleOnItemClickListener(listView);

        btnSave = (Button) headView.findViewById(R.id.save);
        tvAddress = (TextView) headView.findViewById(R.id.address);
        tvPhone = (TextView) headView.findViewById(R.id.phone);
        tvPoint = (TextView) headView.findViewById(R.id.point);
        tvName = (TextView) headView.findViewById(R.id.name);
        TextView tvVersion = (TextView) headView.findViewById(R.id.version);
        // The version label is shown only to admins.
        if (AppContext.isAdmin(getActivity()))
            tvVersion.setVisibility(View.VISIBLE);
        else
            tvVersion.setVisibility(View.GONE);

        tvUsername = (TextView) headView.findViewById(R.id.username);
        // Each field gets its text before its watcher is attached, so filling the header does not
        // trigger toChange.
        user = Config.getAppConfig(getActivity()).getUser();
        tvAddress.setText(user.getCity());
        
        
        toBuy = v.findViewById(R.id.toBuy);
        // Stays hidden until a loaded page leaves the adapter with no items.
        toBuy.setVisibility(View.GONE);
        toBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requires the host activity to be a MainDrawer; any other host makes this cast
                // throw ClassCastException.
                MainDrawer m = (MainDrawer) getActivity();
                m.toBuy();
            }
        });
        
        // The address watcher checks in afterTextChanged and the phone and name watchers in
        // onTextChanged; both run after the text has changed, so toChange sees the new value on
        // every edit.
        tvAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }
            
            public void afterTextChanged(Editable s) {
                toChange();
            }
        });

        tvPhone.setText(user.getTel());
        tvPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                toChange();
            }
            
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }
            
            public void afterTextChanged(Editable s) {
            }
        });
        tvUsername.setText(user.getUsername());
        tvPoint.setText(user.getPoint() + "");

        tvName.setText(user.getNickname());
        tvName.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                toChange();
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void afterTextChanged(Editable s) {
            }

        });
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the current texts in the order address, phone, nickname.
                AppService.getInstance(getActivity()).modifyInfoCity(tvAddress.getText().toString()
                        , tvPhone.getText().toString(), tvName.getText().toString(), new ServiceFinished<UserResult>() {
                    @Override
                    public void onSuccess(UserResult object) {
                        super.onSuccess(object);
                        // Storing the returned user in both config and the field makes it the new
                        // baseline for toChange.
                        Config.getAppConfig(getActivity()).setUser(object.getResults());
                        user = object.getResults();
                        new AlertDialog.Builder(new ContextThemeWrapper(getActivity()
                                , R.style.AlertDialogCustom))
                                .setMessage("地址信息更新成功")
                                .setPositiveButton("好的", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                })
                                .setCancelable(false)
                                .setTitle("提示")
                                .show();
                        // The fields now match the saved user, so saving again would change
                        // nothing.
                        btnSave.setEnabled(false);
                    }

	                // Empty override that does not call super, so the base class's finish handling
	                // does not run for this request.
	                @Override
	                public void onFinished() {
	                }
                });
            }
        });
        return v;
    }

    /**
     * Null tel, city or nickname on the cached user are first replaced with "" so that equals can
     * match an empty field. For example, tel null and an empty phone field count as unchanged.
     * This writes to the cached user object itself.
     */
    public void toChange() {
        if (user.getTel() == null)
            user.setTel("");
        if (user.getCity() == null)
            user.setCity("");
        if (user.getNickname() == null)
            user.setNickname("");

        // Enabled when any one of the three fields differs. For example, nickname "Ann" edited to
        // "Anna" enables save, and editing it back to "Ann" disables it again.
        if (tvPhone.getText().toString().equals(user.getTel())
                && tvName.getText().toString().equals(user.getNickname())
                && tvAddress.getText().toString().equals(user.getCity()))
            btnSave.setEnabled(false);
        else
            btnSave.setEnabled(true);
    }

    /**
     * Restarts paging from scratch: clears the adapter, drops the previous pager's footer, builds
     * a new pager and reattaches the adapter.
     */
    public void requestData() {
        adapter.clear();
        if (pager != null) {
            pager.removeFootView();
        }
        pager = new ListViewPager(getActivity(), listView, new ListViewPager.PagerService() {
            @Override
            public void getNext(int page, final ListViewPager.OnServiceFinished finished) {
            	// Admins pass a null user id. Everyone else passes the stored user id.
            	String userId = null;
            	if (!AppContext.isAdmin(getActivity())) {
            		userId = Config.getAppConfig(getActivity()).getUserId();
            	}
                service.getComments(userId, null, null, null, page,
                		new ServiceFinished<CommentResultList>(getActivity(), false) {
                    @Override
                    public void onSuccess(CommentResultList object) {
                        super.onSuccess(object);
                        adapter.addList(object);
                        adapter.notifyDataSetChanged();
                        // The pager is told the page is done only on success.
                        finished.onFinished();
                        // The header belongs to the ListView, not the adapter, so a count below 1
                        // means no comments have loaded.
                        if (adapter.getCount() < 1) {
                            toBuy.setVisibility(View.VISIBLE);
                        } else {
                            toBuy.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFinished() {
                        super.onFinished();
                    }
                });
            }
        });
        // Reattaching the adapter after the pager is created makes the list show the cleared
        // adapter.
        listView.setAdapter(adapter);
    }
}
