/*
 * Lists the stored user's chat members in pages. requestDate clears the adapter, drops the
 * previous pager's footer and builds a new ListViewPager whose getNext asks
 * AppService.getChatMember for one page and appends it.
 */
package com.solnelix.android.ui;

import android.os.Bundle;
import android.widget.ListView;

import com.cherrytechs.hongjiu.R;
import com.solnelix.android.Config;
import com.solnelix.android.adapter.HjActivityAdapter;
import com.solnelix.android.entity.UserResultList;
import com.solnelix.android.service.tong.ServiceFinished;
import com.solnelix.android.utils.ListViewPager;

public class LetterUserActivity extends Base {
    private ListView listView;
    private ListViewPager pager;
    private HjActivityAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_user);
        listView=(ListView)findViewById(R.id.list);
        adapter=new HjActivityAdapter(this);
        requestDate();
    }
    /**
     * The adapter is attached only after the pager is built, and the pager is told a page is done
     * only once results arrive.
     */
    public void requestDate(){
        adapter.clear();
        if (pager != null)
            pager.removeFootView();
        pager=new ListViewPager(this, listView, new ListViewPager.PagerService() {
            @Override
            public void getNext(final int page, final ListViewPager.OnServiceFinished finished) {

                // The fixed "1" argument and the page number go straight to getChatMember along
                // with the user id from Config.
                appService.getChatMember(Config.getAppConfig(LetterUserActivity.this).getUserId(), "1", page, new ServiceFinished<UserResultList>() {
                    @Override
                    public void onSuccess(UserResultList object) {
                        super.onSuccess(object);
                        adapter.addList(object);
                        adapter.notifyDataSetChanged();
                        finished.onFinished();
                    }
                });
            }
        });
        listView.setAdapter(adapter);
    }
}
