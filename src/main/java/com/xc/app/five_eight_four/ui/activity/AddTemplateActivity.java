/*
 * Lets the user pick images for a new template in a grid whose first cell acts as an add button.
 * The backing list is seeded with one placeholder so that position 0 exists. Tapping any cell
 * opens PictureSelector, capped so the list never exceeds ten entries. Returned file paths are
 * appended in onActivityResult and the grid is redrawn.
 */
package com.xc.app.five_eight_four.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.LogUtils;
import com.bumptech.glide.Glide;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.ui.adapter.CommonBaseAdapter;
import com.xc.app.five_eight_four.ui.adapter.ViewHolder;
import com.xc.app.five_eight_four.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class AddTemplateActivity extends BaseActivity{
	private GridView mGv;
	/**
	 * Entry 0 is the placeholder for the add cell; entries from index 1 on are local image paths.
	 */
	private List<String> data  = new ArrayList<>();
	private AddTemplateAdapter addTemplateAdapter;
	private EditText mEt_name;
	private EditText mEt_je;
	private EditText mEt_sm;
	private Button mBt_bc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_template);
		initActionBar("新增模板");
		bindViews();
		intAdapter();
		intData();
	}

	private void intData() {
		// The placeholder value is never loaded as an image, because convert treats position 0 as
		// the add button.
		data.add("1");
		addTemplateAdapter.notifyDataSetChanged();
	}

	private void bindViews() {
		mEt_name = ((EditText) findViewById(R.id.et_name));
		mGv = ((GridView) findViewById(R.id.gv));
		mEt_je = ((EditText) findViewById(R.id.et_je));
		mEt_sm = ((EditText) findViewById(R.id.et_sm));
		mBt_bc = ((Button) findViewById(R.id.bt_bc));
	}

	private void intAdapter() {
		addTemplateAdapter = new AddTemplateAdapter(this, R.layout.add_template_iten, data);
		mGv.setAdapter(addTemplateAdapter);
	}

	public class AddTemplateAdapter extends CommonBaseAdapter<String> {

		public AddTemplateAdapter(Context context, int layoutId, List<String> data) {
			super(context, layoutId, data);
		}

		@Override
		public void convert(ViewHolder holder, String s, int position) {
			//第一项为添加按钮
			if (position == 0) {
				holder.getView(R.id.iv_tv).setVisibility(View.VISIBLE);
				holder.getView(R.id.iv_two).setVisibility(View.GONE);
			} else {
				holder.getView(R.id.iv_tv).setVisibility(View.GONE);
				holder.getView(R.id.iv_two).setVisibility(View.VISIBLE);
				Glide.with(AddTemplateActivity.this).load(s).into(((ImageView) holder.getView(R.id.iv_two)));
			}
			((RelativeLayout) holder.getView(R.id.rl)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Caps the total at ten entries. For example, the placeholder plus 3 images
					// gives size 4, so at most 6 more can be picked.
					select(10 - data.size());
				}
			});
		}
	}

	/**
	 * The parameter named data hides the field, which is why the loop appends through this.data.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			// Only the picker's request code is handled here. A cancelled pick or a null intent
			// adds nothing.
			case PictureConfig.CHOOSE_REQUEST:
				if (resultCode == RESULT_OK && data != null) {
					List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
					for (LocalMedia localMedia : selectList) {
						this.data.add(localMedia.getPath());
					}
					addTemplateAdapter.notifyDataSetChanged();
				}
				break;
		}
	}

	public void select(int number) {
		LogUtils.d("数量：" + number);
		// Multiple selection of at least one PNG-format image, camera allowed and GIFs excluded;
		// the result arrives in onActivityResult under CHOOSE_REQUEST.
		PictureSelector.create(mActivity)
					   .openGallery(PictureMimeType.ofImage())
					   .maxSelectNum(number)
					   .minSelectNum(1)
					   .imageSpanCount(4)
					   .selectionMode(PictureConfig.MULTIPLE)
					   .previewImage(true)
					   .isCamera(true)
					   .imageFormat(PictureMimeType.PNG)
					   .isZoomAnim(true)
					   .sizeMultiplier(0.5f)
					   .isGif(false)
					   .previewEggs(true)
					   .forResult(PictureConfig.CHOOSE_REQUEST);
	}

}
