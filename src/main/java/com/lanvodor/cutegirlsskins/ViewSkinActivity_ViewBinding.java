/*
 * Binds ViewSkinActivity's views. It looks up the favorite button and the export view inside the
 * source view, stores the button in mFavBtn, and sends clicks on both to onBtnsClick through
 * debouncing listeners. unbind clears these references and listeners; a second call throws
 * IllegalStateException.
 */
package com.lanvodor.cutegirlsskins;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ViewSkinActivity_ViewBinding implements Unbinder
{
	private ViewSkinActivity target;

	/**
	 * Kept so unbind can detach the click listeners from both views.
	 */
	private View view7f090062;
	private View view7f0900ad;

	@UiThread
	public ViewSkinActivity_ViewBinding(ViewSkinActivity target)
	{
		// Uses the activity window's decor view as the root for the view lookups.
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public ViewSkinActivity_ViewBinding(final ViewSkinActivity target, View source)
	{
		this.target = target;

		View view;
		view = Utils.findRequiredView(source, R.id.btn_favourite, "field 'mFavBtn' and method 'onBtnsClick'");
		target.mFavBtn = Utils.castView(view, R.id.btn_favourite, "field 'mFavBtn'", ImageView.class);
		view7f090062 = view;
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View p0)
			{
				target.onBtnsClick(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.export_skin, "method 'onBtnsClick'");
		view7f0900ad = view;
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View p0)
			{
				target.onBtnsClick(p0);
			}
		});
	}

	@Override
	public void unbind()
	{
		ViewSkinActivity target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mFavBtn = null;

		view7f090062.setOnClickListener(null);
		view7f090062 = null;
		view7f0900ad.setOnClickListener(null);
		view7f0900ad = null;
	}
}
