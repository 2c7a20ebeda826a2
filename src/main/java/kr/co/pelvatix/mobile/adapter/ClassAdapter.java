/*
 * Shows a lecture's content items as rows with an order badge, name, progress percentage, up to
 * three key buttons and mp3/pdf download icons. getView binds each ContentItem into a cached
 * ClassViewHolder. Tapping a key button calls LectureActivity.bratetix with that key and marks the
 * row as selected. The static sSelectPosition holds which position is selected, and getView uses
 * it to restore the highlight on recycled rows. selectedView holds the row currently drawn as
 * activated. getUrlCount and getUrls scan all items for usable pdf or mp3 links.
 */
package kr.co.pelvatix.mobile.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.roomorama.caldroid.CheckableSquareTextView;

import java.util.List;

import kr.co.pelvatix.mobile.LectureActivity;
import kr.co.pelvatix.mobile.R;
import kr.co.pelvatix.mobile.network.model.ContentList.ContentItem;
import kr.co.pelvatix.mobile.util.AppUtils;
import kr.co.pelvatix.mobile.util.Logger;
import kr.co.pelvatix.mobile.util.PopupHelper;

public class ClassAdapter extends ArrayAdapter<ContentItem> {
    /**
     * Position of the row whose key was last tapped, -1 for none. Being static, it is shared by
     * every ClassAdapter instance and outlives any one adapter.
     */
    public static int sSelectPosition = -1;

    private LectureActivity activity;
    /**
     * Compared against "D", which hides the mp3 icon, and "N", which makes an mp3 tap show a
     * notice instead of a download; null behaves like any value other than these two.
     */
    private String mp3DownloadYn;
    /**
     * "2" selects the plain order2 badge; any other value uses the checkable square badge.
     */
    private String displayMode;
    private ClassViewHolder holder;
    /**
     * Root view of the row last drawn as activated; selectItem clears it before activating a new
     * one, so these calls keep at most one row highlighted.
     */
    private View selectedView;

    public ClassAdapter(
            LectureActivity activity, String displayMode, String mp3Yn, List<ContentItem> data)
    {
        super(activity, 0, data);
        this.activity = activity;
        this.mp3DownloadYn = mp3Yn;
        this.displayMode = displayMode;
    }

    /**
     * view is a key layout whose tag getView set to its row's root view, so the whole row is
     * activated, not the tapped key.
     */
    private void selectItem(View view) {
        if (selectedView != null) {
            selectedView.setActivated(false);
        }
        View itemView = (View) view.getTag();
        setSelectedView(itemView);
    }

    private void setSelectedView(View itemView) {
        itemView.setActivated(true);
        selectedView = itemView;
    }

    /**
     * Counts items whose URL is neither empty nor the literal "null", the URLs getView shows an
     * icon for. A null URL field throws.
     */
    public int getUrlCount(boolean isPdf) {
        int cnt = 0;
        if (isPdf) {

            for (int i = 0; i < getCount(); i++) {
                if (!getItem(i).pdf_url.equals("") && !getItem(i).pdf_url.equals("null")) cnt++;
            }
        } else {

            for (int i = 0; i < getCount(); i++) {
                if (!getItem(i).mp3_url.equals("") && !getItem(i).mp3_url.equals("null")) cnt++;
            }
        }
        return cnt;
    }
    /**
     * Joins the usable pdf or mp3 URLs in list order, each followed by a comma. For example, pdf
     * URLs "a", "" and "b" give "a,b,". With none it returns an empty string. The filter matches
     * getUrlCount, so the comma count equals that count.
     */
    public String getUrls(boolean isPdf) {
        String _url = "";
        if (isPdf) {

            for (int i = 0; i < getCount(); i++) {
                if (!getItem(i).pdf_url.equals("") && !getItem(i).pdf_url.equals("null"))
                    _url += getItem(i).pdf_url + ",";
            }
        } else {

            for (int i = 0; i < getCount(); i++) {
                if (!getItem(i).mp3_url.equals("") && !getItem(i).mp3_url.equals("null"))
                    _url += getItem(i).mp3_url + ",";
            }
        }
        return _url;
    }

    /**
     * Rebinds every view for the given position, since a recycled row keeps the text, visibility
     * and listeners of its previous item.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.class_item, parent, false);
            holder = new ClassViewHolder();
            holder.itemView = convertView;
            holder.key1Layout = (LinearLayout) convertView.findViewById(R.id.ll_1);
            holder.key2Layout = (LinearLayout) convertView.findViewById(R.id.ll_2);
            holder.key3Layout = (LinearLayout) convertView.findViewById(R.id.ll_3);
            holder.key1 = (TextView) convertView.findViewById(R.id.txt_1);
            holder.play1 = (TextView) convertView.findViewById(R.id.txt_play1);
            holder.key2 = (TextView) convertView.findViewById(R.id.txt_2);
            holder.play2 = (TextView) convertView.findViewById(R.id.txt_play2);
            holder.key3 = (TextView) convertView.findViewById(R.id.txt_3);
            holder.play3 = (TextView) convertView.findViewById(R.id.txt_play3);
            holder.name = (TextView) convertView.findViewById(R.id.txt_name);
            holder.orderSquare = (CheckableSquareTextView) convertView.findViewById(R.id.txt_order);
            holder.order2 = (TextView) convertView.findViewById(R.id.txt_order2);

            holder.ratio = (TextView) convertView.findViewById(R.id.txt_ratio);
            holder.mp3Image = (ImageView) convertView.findViewById(R.id.img_mp3);
            holder.pdfImage = (ImageView) convertView.findViewById(R.id.img_pdf);

            // Each key layout carries the row root as its tag so selectItem can reach the row from
            // the tapped layout.
            holder.key1Layout.setTag(convertView);
            holder.key2Layout.setTag(convertView);
            holder.key3Layout.setTag(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ClassViewHolder) convertView.getTag();
        }
        final ContentItem item = getItem(position);

        holder.key1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.0f);

        holder.key1.setTypeface(AppUtils.m_regular);
        holder.play1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.0f);

        holder.play1.setTypeface(AppUtils.m_regular);
        holder.key2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.0f);

        holder.key2.setTypeface(AppUtils.m_regular);
        holder.play2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.0f);

        holder.play2.setTypeface(AppUtils.m_regular);
        holder.key3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.0f);

        holder.key3.setTypeface(AppUtils.m_regular);
        holder.play3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.0f);

        holder.play3.setTypeface(AppUtils.m_regular);

        // Rounded to a whole number with Formatter's half-up rule, so a ratio of 99.5 reads "100"
        // and the item counts as finished, while 99.4 reads "99".
        String ratio = new String();
        ratio = String.format("%.0f", item.ratio);

        // The finished state sets selected on order2 or checked on the square badge; each branch
        // hides the other badge.
        if (displayMode.equals("2")) {
            holder.order2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11.0f);
            holder.order2.setTypeface(AppUtils.m_regular);
            holder.order2.setText(item.order);
            holder.order2.setSelected(ratio.equals("100"));
            holder.orderSquare.setVisibility(View.GONE);
            holder.order2.setVisibility(View.VISIBLE);
        } else {
            holder.orderSquare.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11.0f);
            holder.orderSquare.setTypeface(AppUtils.m_regular);
            holder.orderSquare.setText(item.order);
            holder.orderSquare.setChecked(ratio.equals("100"));
            holder.order2.setVisibility(View.GONE);
            holder.orderSquare.setVisibility(View.VISIBLE);

        }

        holder.key1.setText(item.key1_name);
        holder.key2.setText(item.key2_name);
        holder.key3.setText(item.key3_name);
        holder.name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.0f);
        holder.name.setTypeface(AppUtils.m_regular);
        holder.name.setText(item.name);

        holder.ratio.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.0f);
        holder.ratio.setTypeface(AppUtils.m_medium, Typeface.BOLD);
        ratio += "%";
        holder.ratio.setText(ratio);

        // A URL counts as present when it is neither empty nor the literal text "null". The icon
        // is INVISIBLE rather than GONE so the row keeps its space, and an invisible icon receives
        // no taps.
        if (!item.mp3_url.equals("") && !item.mp3_url.equals("null")) {
            if(mp3DownloadYn != null && mp3DownloadYn.equals("D")) {
                holder.mp3Image.setVisibility(View.INVISIBLE);
            } else {
                holder.mp3Image.setVisibility(View.VISIBLE);
            }
        } else {
            holder.mp3Image.setVisibility(View.INVISIBLE);
        }

        if (!item.pdf_url.equals("") && !item.pdf_url.equals("null")) {
            holder.pdfImage.setVisibility(View.VISIBLE);
        } else {
            holder.pdfImage.setVisibility(View.INVISIBLE);
        }

        // A key layout is hidden when its key id is empty, even though its name text was set
        // above.
        if (item.key1.equals("")) {
            holder.key1Layout.setVisibility(View.INVISIBLE);
        } else {
            holder.key1Layout.setVisibility(View.VISIBLE);
        }

        if (item.key2.equals("")) {

            holder.key2Layout.setVisibility(View.INVISIBLE);
        } else {

            holder.key2Layout.setVisibility(View.VISIBLE);
        }

        if (item.key3.equals("")) {

            holder.key3Layout.setVisibility(View.INVISIBLE);
        } else {
            holder.key3Layout.setVisibility(View.VISIBLE);
        }

        // With mp3DownloadYn "D" the icon is invisible, so this listener is reached only for other
        // values, where "N" leads to the notice popup and anything else to askDownload.
        holder.mp3Image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.debug("ClassAdapter, getView, h.img_mp3, onClick, mMp3DownloadYn = " + mp3DownloadYn + ", item.mp3_url = " + item.mp3_url);
                if(mp3DownloadYn != null && mp3DownloadYn.equals("N")) {
                    PopupHelper.initAlert(activity, null);
                    PopupHelper.confirm("PC나 Mobile 웹에서 확인 가능합니다.");
                } else {
                    activity.askDownload(item.mp3_url);
                }
            }
        });

        holder.pdfImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.askDownload(item.pdf_url);
            }
        });

        // Each key tap passes the key id, item name, mseq, the key number as text and the position
        // to bratetix, then records and highlights this row. The three listeners differ only in
        // the key and its number.
        holder.key1Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.bratetix(item.key1, item.name, item.mseq, "1", position, false);
                sSelectPosition = position;
                selectItem(v);
            }
        });

        holder.key2Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.bratetix(item.key2, item.name, item.mseq, "2", position, false);
                sSelectPosition = position;
                selectItem(v);
            }
        });

        holder.key3Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.bratetix(item.key3, item.name, item.mseq, "3", position, false);
                sSelectPosition = position;
                selectItem(v);
            }
        });

        // Restores the highlight on whichever view now shows the selected position and clears it
        // on any other, so the activated state follows the position rather than the recycled view.
        if (sSelectPosition == position) {
            setSelectedView(holder.itemView);
        } else {
            holder.itemView.setActivated(false);
        }

        return convertView;
    }

    /**
     * itemView is the row root, kept so getView can set its activated state; play1 to play3 are
     * only styled by getView, never given text.
     */
    private class ClassViewHolder {
        View itemView;

        LinearLayout key1Layout;
        LinearLayout key2Layout;
        LinearLayout key3Layout;
        TextView key1;
        TextView play1;
        TextView key2;
        TextView play2;
        TextView key3;
        TextView play3;
        TextView name;
        TextView ratio;
        TextView order2;
        CheckableSquareTextView orderSquare;
        ImageView mp3Image;
        ImageView pdfImage;
    }
}
