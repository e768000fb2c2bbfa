/*
 * Binds goods results into list rows. Each row shows a thumbnail, a tagged name, a review count,
 * prices, a free-delivery badge and a star rating, and one row may be highlighted as selected.
 * Auction goods show a bid price and a range mark, while other goods show retail and sell prices.
 * Selection pairs a goods number with the first row position that matched it. That position is
 * cleared when setSelectedGdNo sets a new number, so the next row bound with that number takes the
 * highlight. Every bind also keeps a weak reference to the row's layout in mRecycleList.
 */
package net.sytador.common.qstyle.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.qstyle.QstyleHomeDataList;
import net.sytador.common.views.ImageTextView;
import net.sytador.common.utils.QstyleUtils;
import net.sytador.common.views.CellItemTextView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class StyleHomeArrayAdapter extends ArrayAdapter<QstyleHomeDataList.QstyleHomeGoodsResult> {

	LayoutInflater inflater;
	int resId;

	String selectedGdNo;
	/**
	 * -1 means no row has claimed the highlight yet.
	 */
	int selectedPosition;
	
	ImageLoader imageLoader = ImageLoader.getInstance();

	public StyleHomeArrayAdapter(Context con, int viewResourceId, List<QstyleHomeDataList.QstyleHomeGoodsResult>  itemList, String selectedGdNo) {
		super(con, viewResourceId, itemList);
		resId = viewResourceId;
		this.selectedGdNo = selectedGdNo;
		inflater = (LayoutInflater)this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		selectedPosition = -1;
	}

	public void setSelectedGdNo(String selectedGdNo) {
		this.selectedGdNo = selectedGdNo;
		// Clearing the position lets the next bound row with the new goods number take the
		// highlight.
		selectedPosition = -1;
	}

	// recycle
	private List<WeakReference<View>> mRecycleList = new ArrayList<WeakReference<View>>();

	public class StyleHomeViewHolder {
		public RelativeLayout listRelative;
		public ImageView listImage;
		public ImageTextView gdName;
		public TextView gdReviewCount;
		public CellItemTextView gdRetailPrice;
		public CellItemTextView gdSellPrice;
		public ImageView freeDelivery;
		public ImageButton itemImage;
		public ImageView starCount;
		public ImageView clickedIcon;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		View vi = view;
		
		StyleHomeViewHolder holder = null;
		
		if (vi == null ) {
			vi = inflater.inflate(resId, parent, false);
			holder = new StyleHomeViewHolder();
			holder.listRelative = (RelativeLayout)vi.findViewById(R.id.list_relative);
			holder.listImage = (ImageView)vi.findViewById(R.id.list_image);
			holder.gdName = (ImageTextView)vi.findViewById(R.id.title_text);
			holder.gdReviewCount = (TextView)vi.findViewById(R.id.reviewcount_text);
			holder.gdRetailPrice = (CellItemTextView)vi.findViewById(R.id.retailprice_text);
			holder.gdSellPrice = (CellItemTextView)vi.findViewById(R.id.sellprice_text);
			holder.freeDelivery = (ImageView)vi.findViewById(R.id.free_delivery);
			holder.starCount = (ImageView)vi.findViewById(R.id.star_image);
			holder.clickedIcon = (ImageView)vi.findViewById(R.id.list_clicked_icon);
			vi.setTag(holder);
		}else{
			holder = (StyleHomeViewHolder) vi.getTag();
			// A recycled row shows the loading drawable first, so the previous item's picture does
			// not appear while the new one loads.
			if (holder.listImage != null)
				holder.listImage.setImageResource(R.drawable.qstyle_loading_bg);
		}
		
		QstyleHomeDataList.QstyleHomeGoodsResult bsData = getItem(position);
		String imageURL = bsData.getM3SImageUrl();
		// A null URL is turned into an empty string before it reaches the loader.
		imageLoader.displayImage(imageURL == null ? "" : imageURL, holder.listImage, CommApplication.getUniversalDisplayImageOptions());
		
		// Regular and pre-review counts are added. A total of zero hides the label with INVISIBLE,
		// so the layout keeps its space.
		int reviewCnt = bsData.getReviewCnt() + bsData.getPreReviewCnt();
		if (reviewCnt == 0)
			holder.gdReviewCount.setVisibility(View.INVISIBLE);
		else {
			holder.gdReviewCount.setText(String.format(getContext().getResources().getString(R.string.goods_review), reviewCnt));
			holder.gdReviewCount.setVisibility(View.VISIBLE);
		}
		holder.gdName.initTagText(bsData.getAuctionKind(), bsData.getBasisType(), bsData.getGdNm(), false, false, null);
		//auction
		if (!TextUtils.isEmpty(bsData.getAuctionKind()) && !TextUtils.isEmpty(bsData.getAuctionKind().trim())) {
			// This branch is for auction goods, where the auction kind is non-blank after
			// trimming; the retail price line is cleared.
			holder.gdRetailPrice.setText("");
			// A non-negative blind time shows the bid price; a negative one shows the fixed
			// placeholder text.
			if (bsData.getBlindTime() >= 0) {
				int length = bsData.getAuctionBenefit().length();
				String priceText = QstyleUtils.getCurrencyPrice(getContext(),bsData.getSuccBidPossPrice());
				// The third character of the benefit string decides the range mark: "YYY" appends
				// "~", "YYN" does not. The length check keeps substring from throwing on shorter
				// strings.
				if (length >= 3 && !bsData.getAuctionBenefit().substring(2, 3).equals("N"))
					priceText+= "~";
				holder.gdSellPrice.setText(priceText);
			}else{
				holder.gdSellPrice.setText("???");
			}
		}else{
			holder.gdRetailPrice.setRetailPriceText(bsData.getRetailPrice(), bsData.getSellPrice(), bsData.getDiscountPrice());
			holder.gdSellPrice.setSellPriceText(bsData.getRetailPrice(), bsData.getSellPrice(), bsData.getDiscountPrice());			
		}

		// A delivery fee of exactly zero shows the badge; any other value hides it and keeps its
		// space.
		if (bsData.getDeleveryFee() == 0)
			holder.freeDelivery.setVisibility(View.VISIBLE);
		else
			holder.freeDelivery.setVisibility(View.INVISIBLE);
		
		setSelectedItem(bsData.getGdNo(), holder.listRelative, holder.clickedIcon, position);
		
		// The star count is added to the id of rating0. For example, 3 stars selects rating0 + 3,
		// which assumes the rating drawables have consecutive resource ids.
		holder.starCount.setImageResource(R.drawable.qstyle_list_rating0 + QstyleUtils.getGoodsAvgPointToStarCount(bsData.getGoodsAvgPoint()));
		
		// An entry is added on every bind, including rebinding a recycled row, so the list grows
		// with each scroll.
		mRecycleList.add(new WeakReference<View>(holder.listRelative));
		
		return vi;
	}

	/**
	 * Only the first position bound with the selected goods number gets the highlight; later rows
	 * with the same number get the normal background with the icon gone.
	 */
	private void setSelectedItem(String gdNo, RelativeLayout relative, ImageView icon, int position) {
		// selectedGdNo must not be null. setSelectedGdNo resets selectedPosition, so a new gdNo
		// may claim the highlight at any position.
		if (selectedGdNo.equals(gdNo) && (selectedPosition == -1 || selectedPosition == position)) {
			relative.setBackgroundResource(R.drawable.qstyle_border_selected_item_two);
			icon.setVisibility(View.VISIBLE);
			selectedPosition = position;
		}
		else {
			relative.setBackgroundResource(R.drawable.qstyle_list_best_seller_one);
			icon.setVisibility(View.GONE);
		}
	}

}
