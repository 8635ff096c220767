/*
 * Shows the user's point balance and a paged history of point records, with a daily sign-in
 * button. onCreateView builds the list with a header that holds the balance and wires the sign-in
 * button. It then calls refreshUser, which fetches the user and writes the points into config and
 * the header, and requestData, which pages in point records through a ListViewPager. It also asks
 * the server whether the user has signed in today. A successful sign-in shows a points toast,
 * reloads balance and history, and disables the button. A non-null static buyPoints makes onStart
 * reload once and clear it.
 */
package com.solnelix.android.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.cherrytechs.hongjiu.R;
import com.solnelix.android.Config;
import com.solnelix.android.adapter.PointRecordAdapter;
import com.solnelix.android.entity.PointrecordResult;
import com.solnelix.android.entity.PointrecordResultList;
import com.solnelix.android.entity.StringResult;
import com.solnelix.android.entity.UserResult;
import com.solnelix.android.net.RestApi;
import com.solnelix.android.service.tong.AppService;
import com.solnelix.android.service.tong.ServiceFinished;
import com.solnelix.android.utils.HttpUtil;
import com.solnelix.android.utils.Jsoner;
import com.solnelix.android.utils.ListViewPager;

import java.util.ArrayList;

public class FragmentPoints extends GoogleAdFragment {
    public static final ArrayList<Activity> payStack = new ArrayList<Activity>();
    /**
     * Acts as a flag: any non-null value makes the next onStart reload balance and history and
     * reset it to null.
     */
    public static Integer buyPoints;

    private AppService service = AppService.getInstance(getActivity());
    private ListView mListView;
    private PointRecordAdapter adapter;
    private TextView tvCurPoint;
    private ListViewPager pager;
    private Button btnWall, btnSignin, btnBuy;
    private TextView tvPointsTitle;
    /**
     * Three states: null until the sign-in check answers, then true or false.
     */
    private Boolean isSignIn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_points, container, false);
        mListView = (ListView) v.findViewById(R.id.list);
        View headView = inflater.inflate(R.layout.head_point, null);
        mListView.addHeaderView(headView);
        adapter = new PointRecordAdapter(getActivity());
        mListView.setAdapter(adapter);

        tvCurPoint = (TextView) headView.findViewById(R.id.curPoint);

        btnWall = (Button) v.findViewById(R.id.wallPoint);
        btnSignin = (Button) v.findViewById(R.id.signin);
        btnBuy = (Button) v.findViewById(R.id.buyPoint);

        tvPointsTitle = (TextView) v.findViewById(R.id.point_title);
        tvPointsTitle.setText(getString(R.string.bid_current_points));
        btnSignin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sign-in is attempted only when the check has answered false. While the answer is
                // missing, or true, a tap just shows "Failed".
                if (isSignIn == null || isSignIn) {
                    Toast.makeText(getActivity(), "Failed", Toast.LENGTH_SHORT).show();
                } else {
                    service.signin(new ServiceFinished<PointrecordResult>() {
                        @Override
                        public void onSuccess(PointrecordResult object) {
                            super.onSuccess(object);
                            PointToast.toast(getActivity(), object.getResults().getPoint(), "+");
                            refreshUser();
                            requestData();
                            // The string is formatted with the awarded points plus 2. For example,
                            // 5 points awarded gives 7.
                            btnSignin.setText(getString(R.string.points_free_tomorrow, object.getResults().getPoint() + 2));
                            btnSignin.setEnabled(false);
                        }

                        @Override
                        public void onNotSuccess(StringResult result) {
                            super.onNotSuccess(result);
                            Toast.makeText(getActivity(), "Failed", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });

        refreshUser();
        requestData();
        // Whether the user has signed in today: {"results":true|false}.
        new HttpUtil(getActivity()).ajax(RestApi.User.isSignIn + "userId=" + Config.getAppConfig(getActivity()).getUserId(), String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {
                super.callback(url, object, status);
                // A null response leaves isSignIn null. Boolean.valueOf is true only for "true" in
                // any case; any other text, or null, gives false.
                if (object != null)
                    isSignIn = Boolean.valueOf(Jsoner.parseObjectAgency(object, StringResult.class).getResults());
            }
        });

        return v;
    }

    /**
     * The header balance updates only when the response arrives, and it is read back from config
     * after the new user is stored there.
     */
    private void refreshUser(){
        HttpUtil httpUtil = new HttpUtil(getActivity());
        httpUtil.ajax(RestApi.getUrl("getUser?userId=" + Config.getAppConfig(getActivity()).getUserId()), String.class, new AjaxCallback<String>() {
                    @Override
                    public void callback(String url, String object, AjaxStatus status) {
                        super.callback(url, object, status);
                        UserResult ur = Jsoner.parseObjectAgency(object, UserResult.class);
                        Config.getAppConfig(getActivity()).setUser(ur.getResults());
                        tvCurPoint.setText(Config.getAppConfig(getActivity()).getUser().getPoint()+"");
                    }
                }
        );
    }

    /**
     * Same restart pattern as a fresh load: clear the adapter, remove the old pager's footer,
     * build a new pager and reattach the adapter.
     */
    public void requestData() {

        adapter.clear();
        if (pager != null) {
            pager.removeFootView();
        }
        pager = new ListViewPager(getActivity(), mListView, new ListViewPager.PagerService() {
            @Override
            public void getNext(int page, final ListViewPager.OnServiceFinished finished) {
                // Requests every page with both filters null.
                service.getPointRecords(null, null, page, new ServiceFinished<PointrecordResultList>(getActivity(), false) {
                    @Override
                    public void onSuccess(PointrecordResultList object) {
                        super.onSuccess(object);
                        adapter.addItems(object.getResults());
                        adapter.notifyDataSetChanged();
                        // The pager is told the page is done only on success.
                        finished.onFinished();
                    }
                });
            }
        });
        mListView.setAdapter(adapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads only when buyPoints has been set; otherwise the data loaded in onCreateView
        // stays.
        if (buyPoints != null) {
            refreshUser();
            requestData();
            buyPoints = null;
        }
    }
}
