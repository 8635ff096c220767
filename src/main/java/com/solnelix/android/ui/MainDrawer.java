package com.solnelix.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cherrytechs.hongjiu.R;
import com.solnelix.android.Config;
import com.solnelix.android.entity.FilterUser;
import com.solnelix.android.service.tong.PointService;

/**
 * The main screen: a drawer of rows that each show a fragment in the content frame or open a
 * screen. It opens on the home row.
 */
public class MainDrawer extends BaseMain {
	public static boolean running;
	/**
	 * One target per drawer row, in the order of the row titles and of Icon.MENU_ICON then
	 * Icon.MENU_ICON2.
	 */
	private static final Class<?>[] ROWS = { FragmentMain.class, LetterUserActivity.class,
			FragmentNoteGrid.class, FragmentNar.class, FragmentPoints.class, FragmentOrders.class,
			FragmentMain3.class, FragmentWords.class, FragmentUserGrid.class, NoteUserActivity.class,
			NoteUserActivity2.class, UserMySpace.class, ShieldingUserActivity.class };
	private static final int ROW_WINES = 2;

	private DrawerLayout drawerLayout;
	private ListView drawerList;
	private String[] titles;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		running = true;
		// The stored balance (shown with the profile and the orders) is refreshed from the server.
		if (Config.getAppConfig(this).getUser() != null) {
			new PointService().refreshPoint(this);
		}
		setContentView(R.layout.activity_main_drawer);
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerList = (ListView) findViewById(R.id.left_drawer);
		titles = getResources().getStringArray(R.array.drawer_menu);
		drawerList.setAdapter(new ArrayAdapter<String>(this, R.layout.item_drawer, titles) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView row = (TextView) super.getView(position, convertView, parent);
				int icon = position < Icon.MENU_ICON.length ? Icon.MENU_ICON[position]
						: Icon.MENU_ICON2[position - Icon.MENU_ICON.length];
				row.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
				return row;
			}
		});
		drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				select(position);
			}
		});
		// A recreated activity keeps the fragment its fragment manager restored.
		if (savedInstanceState == null) {
			select(0);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		running = false;
	}

	/**
	 * Shows the row's fragment in the content frame, or starts the row's screen.
	 */
	public void select(int position) {
		drawerLayout.closeDrawer(drawerList);
		Class<?> target = ROWS[position];
		if (!Fragment.class.isAssignableFrom(target)) {
			startActivity(new Intent(this, target));
			return;
		}
		Bundle args = new Bundle();
		if (target == FragmentWords.class) {
			args.putString("lang", Config.getAppConfig(this).loadLanguage());
			args.putBoolean("other", false);
		} else if (target == FragmentUserGrid.class) {
			args.putSerializable("data", new FilterUser());
		}
		Fragment fragment = Fragment.instantiate(this, target.getName(), args);
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
		getSupportActionBar().setTitle(titles[position]);
	}

	/**
	 * Shows the wines, where the user can buy.
	 */
	public void toBuy() {
		select(ROW_WINES);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItemCompat.setShowAsAction(menu.add(0, 1, 1, R.string.search).setIcon(R.drawable.ic_action_search),
				MenuItemCompat.SHOW_AS_ACTION_IF_ROOM);
		MenuItemCompat.setShowAsAction(menu.add(0, 2, 2, R.string.post).setIcon(R.drawable.ic_action_fabu),
				MenuItemCompat.SHOW_AS_ACTION_IF_ROOM);
		menu.add(0, 3, 3, R.string.menu_terms);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Up opens and closes the drawer here instead of closing the main screen.
			if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
				drawerLayout.closeDrawer(GravityCompat.START);
			} else {
				drawerLayout.openDrawer(GravityCompat.START);
			}
			return true;
		case 1:
			startActivity(new Intent(this, SearchActivity.class));
			return true;
		case 2:
			startActivity(new Intent(this, PubTopicActivity.class));
			return true;
		case 3:
			startActivity(new Intent(this, Terms.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
