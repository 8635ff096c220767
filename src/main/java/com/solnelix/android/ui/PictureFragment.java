package com.solnelix.android.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cherrytechs.hongjiu.R;
import com.solnelix.android.utils.NetImageTools;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * One zoomable picture. In the intro (PictureShow started with isStart), a tap on the last
 * picture leads on to the sign-up form.
 */
public class PictureFragment extends BaseFragment {

	public static PictureFragment newInstance(String url) {
		PictureFragment fragment = new PictureFragment();
		Bundle args = new Bundle();
		args.putString("url", url);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ImageView image = new ImageView(getActivity());
		final PhotoViewAttacher attacher = new PhotoViewAttacher(image);
		NetImageTools.getInstance().setImage(image, R.drawable.qz_icon_default_photo,
				NetImageTools.getRealUrl(getArguments().getString("url")),
				new NetImageTools.OnImageLoardFinished() {
					@Override
					public void onFinished(String url, View imageView, Bitmap bitmap) {
						attacher.update();
					}
				});
		attacher.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
			@Override
			public void onViewTap(View view, float x, float y) {
				next();
			}
		});
		return image;
	}

	/**
	 * The host may also be FragmentMain's header pager, so only an intro PictureShow leads on.
	 */
	private void next() {
		if (!(getActivity() instanceof PictureShow) || !((PictureShow) getActivity()).isStart()) {
			return;
		}
		ViewPager pager = (ViewPager) getActivity().findViewById(R.id.pager);
		if (pager.getCurrentItem() == pager.getAdapter().getCount() - 1) {
			startActivity(new Intent(getActivity(), MustCompleteActivity.class));
			getActivity().finish();
		}
	}
}
