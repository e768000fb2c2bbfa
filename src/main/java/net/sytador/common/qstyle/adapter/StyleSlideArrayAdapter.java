/*
 * Binds goods to QplayStyleView cells, creating a cell for each new row and reusing it through its
 * own tag. Each bind passes the cell either the selected goods number or an empty string, so only
 * the position recorded in selectedPosition is drawn as selected. Each bind also sets a click
 * listener that builds a goods URL from the bound item and hands it to startActivity.
 * setSelectedGdNo clears the recorded position so that the next matching bind claims it.
 */
package net.sytador.common.qstyle.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import net.sytador.common.AppInitializer;
import net.sytador.common.CommApplication;
import net.sytador.common.jsonentity.qstyle.QstyleHomeDataList;
import net.sytador.common.qstyle.views.QplayStyleView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class StyleSlideArrayAdapter extends ArrayBaseAdapter<QstyleHomeDataList.QstyleHomeGoodsResult> {

    String selectedGdNo;
    /**
     * Position of the cell drawn as selected, or -1 until a matching item is bound.
     */
    int selectedPosition;

    ImageLoader imageLoader = ImageLoader.getInstance();

    public StyleSlideArrayAdapter(Context context, ArrayList<QstyleHomeDataList.QstyleHomeGoodsResult> mObjects, String gdNo) {
        super(context, mObjects);
        selectedGdNo = gdNo;
        selectedPosition = -1;
    }

    public void setSelectedGdNo(String gdNo) {
        selectedGdNo = gdNo;
        selectedPosition = -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final QplayStyleView cellView;
        if (convertView == null) {
            cellView = new QplayStyleView(getContext());
            convertView = cellView;
            // The cell is its own tag, so a recycled view casts straight back to the cell.
            convertView.setTag(cellView);
        } else {
            cellView = (QplayStyleView) convertView.getTag();
        }

        final QstyleHomeDataList.QstyleHomeGoodsResult currentData = getItem(position);

        if (currentData != null) {
            // The first position bound while selectedPosition is -1 whose goods number matches
            // claims it. Every other position gets an empty goods number instead.
            if (selectedPosition == position || (selectedPosition == -1 && selectedGdNo.equals(currentData.getGdNo()))) {
                cellView.initCell(selectedGdNo, currentData);
                selectedPosition = position;
            } else {
                cellView.initCell("", currentData);
            }

            // A new listener on each bind captures that bind's item, so a recycled cell opens the
            // goods it now shows.
            cellView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String webServerUrl = "https://" + AppInitializer.sApplicationInfo.getSiteUrl();
                    String openUrl = String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s", webServerUrl, currentData.getGdNo());
                    startActivity(openUrl);
                }
            });
        }

        return convertView;
    }

    public void startActivity(String openUrl) {
    }
}
