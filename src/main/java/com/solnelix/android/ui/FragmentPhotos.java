package com.solnelix.android.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.cherrytechs.hongjiu.R;
import com.solnelix.android.adapter.UserPhotoInAdapter;
import com.solnelix.android.entity.User;
import com.solnelix.android.entity.UserPhoto;

/**
 * The photos of the User under "data", in a grid.
 */
public class FragmentPhotos extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		User user = (User) getArguments().getSerializable("data");
		View v = inflater.inflate(R.layout.fragment_photo, container, false);
		GridView gridView = (GridView) v.findViewById(R.id.panel);
		gridView.setNumColumns(2);
		UserPhotoInAdapter adapter = new UserPhotoInAdapter(getActivity());
		for (String key : user.getPhotos()) {
			UserPhoto photo = new UserPhoto();
			photo.setUser(user);
			photo.setUrl(key);
			adapter.addItems(photo);
		}
		gridView.setAdapter(adapter);
		adapter.setSimpleListener(gridView);
		return v;
	}
}
