/*
 * Renders an editable sequence of ParagraphInfo blocks and reports every edit gesture back through
 * AddParagraphListener by row position. Each row's resType selects its layout: type 4 gets a
 * location card with an address and a static map, and all other types get a content row whose
 * image and text depend on the type. The adapter itself never changes mData.
 */
package com.xc.app.five_eight_four.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.joanzapata.iconify.widget.IconTextView;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.listener.AddParagraphListener;
import com.xc.app.five_eight_four.ui.entity.ParagraphInfo;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ParagraphAdapter extends BaseAdapter{
	public static final String TAG = "ParagraphAdapter";
	
	private Context mContext;
	private AddParagraphListener listener;

	private List<ParagraphInfo> mData;

	public ParagraphAdapter(Context context,AddParagraphListener listener, List<ParagraphInfo> data) {
		mContext = context;
		this.listener = listener;
		mData = data;
	}
	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// convertView is ignored, so every call inflates a new view. With two layouts and no
		// view-type override, a recycled view could belong to the other layout.
		View view;
		final ParagraphInfo data = mData.get(position);
		final int type = data.getResType();
		
		if(type==4){
			view = LayoutInflater.from(mContext).inflate(R.layout.item_tougao_position, parent, false);
			ViewHolder2 vh = new ViewHolder2(view);
			// Only the first row shows the add-above control. Other rows keep the layout's default
			// visibility, which holds because each view is freshly inflated.
			if(position == 0){
				vh.addUp.setVisibility(View.VISIBLE);
			}
			vh.addressTv.setText(data.getAdress());
			// Builds a static map image URL that is centred and marked on the same coordinates,
			// longitude first, at zoom 19.
			String baiduMapUrl = "http://api.map.baidu.com/staticimage?width=1000&height=300&center="+data.getLongitude()+","+data.getLatitude()+"&markers="+data.getLongitude()+","+data.getLatitude()+"&zoom=19";
			Glide.with(mContext)
					.load(baiduMapUrl)
					.into(vh.mapIv);
			vh.del.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.delItem(position);
				}
			});
			vh.addDown.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Add-below passes the index the new block would take after this row, while
					// add-above passes the row's own position. For example, row 2 gives 3 and 2.
					listener.addItemDown(position + 1);
				}
			});
			vh.addUp.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.addItemUp(position);
				}
			});
			vh.mapIv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.selectRes(position);
				}
			});
		}else{
			view = LayoutInflater.from(mContext).inflate(R.layout.item_tougao, parent, false);
			ViewHolder vh = new ViewHolder(view);

			if(position == 0){
				vh.itvUp.setVisibility(View.VISIBLE);
			}
			if(type==2){
				vh.ivVideo.setVisibility(View.VISIBLE);
				// A video's fileCode is used as its thumbnail only when it starts with http.
				if(data.getFileCode()!=null&&data.getFileCode().startsWith("http")){
					Glide.with(mContext)
							.load(data.getFileCode())
							.into(vh.ivImg);
				}
			}else{
				vh.ivVideo.setVisibility(View.GONE);
			}
			// Question blocks (type 3) show their title as plain text; other types parse their
			// content as HTML.
			if(type==3){
				vh.tvContent.setText(data.getQuestionTitle());
			}else{
				vh.tvContent.setText(Html.fromHtml(data.getContent()));
			}
			if(type==3){
				Glide.with(mContext)
						.load(R.mipmap.ic_toupiaomoren)
						.into(vh.ivImg);
			}else if(type==0){
				Glide.with(mContext)
						.load(R.mipmap.ic_morenwentu)
						.into(vh.ivImg);
			}else if(!(type==2&&data.getFileCode()!=null&&data.getFileCode().startsWith("http"))){
				// Applies to types other than 0 and 3, except a video already thumbnailed from an
				// http fileCode. The image comes from the absolute local path first, then from the
				// server path turned into a download URL, and otherwise from a placeholder.
				if(data.getAbsolutePath()!=null){
					Glide.with(mContext)
							.load(data.getAbsolutePath())
							.into(vh.ivImg);
				}else if(data.getPath() != null && !data.getPath().isEmpty()){
					Glide.with(mContext)
							.load(Settings.URL(Settings.MODULE_NEWS, Settings.NEWS_DOWNLOAD_IMG + data.getPath()))
							.into(vh.ivImg);
				}else{
					Glide.with(mContext)
							.load(R.mipmap.ic_tougao_tupian)
							.into(vh.ivImg);
				}
			}
			vh.itvDown.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(position == 0){
						listener.addItemDown(position + 1);
					}else{
						listener.addItemDown(position + 1);
					}

				}
			});
			vh.itvUp.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(position == 0){
						listener.addItemUp(position);
					}else{
						listener.addItemUp(position);
					}

				}
			});
			vh.itvDel .setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.delItem(position);
				}
			});
			vh.ivImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Taps on a type 3 image do nothing; other types ask the listener to pick a
					// resource.
					if(type==3){

					}else{
						listener.selectRes(position);
					}
				}
			});
			vh.tvContent.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(type==3){

					}else{
						// Content that is null or equal to the fixed literal opens the editor with
						// an empty string, so that literal never reaches the editor as text.
						if(data.getContent()!=null&&!TextUtils.equals(data.getContent(), "点击添加文字")){
							listener.toEditor(position,data.getContent());
						}else{
							listener.toEditor(position,"");
						}
					}
				}
			});

		}
		
		return view;
	}

	private class ViewHolder2 {
		@ViewInject(R.id.item_position_btn_add_up)
		IconTextView addUp;
		@ViewInject(R.id.item_position_btn_add_down)
		IconTextView addDown;
		@ViewInject(R.id.item_position_static_map_iv)
		ImageView mapIv;
		@ViewInject(R.id.item_position_btn_delete)
		ImageView del;
		@ViewInject(R.id.item_position_address_tv)
		TextView addressTv;

		private ViewHolder2(View view) {
			x.view().inject(this, view);
		}
	}

	static class ViewHolder{
		@ViewInject(R.id.iv_img)
		ImageView ivImg;
		@ViewInject(R.id.iv_video)
		ImageView ivVideo;
		@ViewInject(R.id.tv_content)
		TextView tvContent;
		@ViewInject(R.id.btn_delete)
		IconTextView itvDel;
		@ViewInject(R.id.btn_add_up)
		IconTextView itvUp;
		@ViewInject(R.id.btn_add_down)
		IconTextView itvDown;

		public ViewHolder(View view) {
			x.view().inject(this, view);
		}
	}

}
