/*
 * Shows the favorite lectures for one tfSeq as inflated item rows. FavoriteLectureStore supplies
 * the saved seqs, and a seq-to-LectureItem map supplies each row's contents. Callers provide items
 * with setLectureItemList, the list adapter with setAdapter, and the parent container with
 * setParentView before drawing. Add and remove update the store, then clear and rebuild every row,
 * and the parent container is hidden whenever no row is drawn.
 */
package kr.co.pelvatix.mobile.realseries.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.pelvatix.mobile.R;

public class FavoriteLectureView extends LinearLayout {
    private final String tag = FavoriteLectureView.class.getSimpleName();
    private FavoriteLectureStore store;

    private LectureListAdapter adapter;
    private Context context;
    /**
     * Looked up by seq in draw; filled only by setLectureItemList, which adds or overwrites
     * entries and never removes them.
     */
    private Map<String, LectureItem> lectureItems;
    private LinearLayout parentView;

    public FavoriteLectureView(Context context) {
        super(context);
        this.context = context;
        this.store = new FavoriteLectureStore(this.context);
        this.lectureItems = new HashMap<String, LectureItem>();
    }

    public FavoriteLectureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.store = new FavoriteLectureStore(this.context);
        this.lectureItems = new HashMap<String, LectureItem>();
    }

    public FavoriteLectureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        this.store = new FavoriteLectureStore(this.context);
        this.lectureItems = new HashMap<String, LectureItem>();
    }

    private View createItemView(final LectureItem item) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(R.layout.item_real_lecture, this, false);

        LectureItemHolder holder = new LectureItemHolder(itemView);
        // A null item, meaning a saved seq with no matching entry in lectureItems, still gets an
        // inflated row, but none of its fields are filled.
        if (item != null) new LectureItemSetter(context, item, this, holder).settingImage().settingTitle().settingRatio().settingLlBody().settingAddedFavorite();

        // The add-favorite control is hidden because every row in this view is already a favorite.
        itemView.findViewById(R.id.add_favorite).setVisibility(GONE);

        return itemView;
    }

    public void addFavoriteView(LectureItem lectureItem)
    {
        store.addFavoriteLecture(lectureItem.getTfSeq(), lectureItem.getSeq());

        // Rows are rebuilt from the stored list rather than appended, so the display follows the
        // saved order.
        clear();
        draw(lectureItem.getTfSeq());
    }

    public void clear() {
        super.removeAllViews();
    }

    public void draw(String tfSeq) {
        ArrayList<String> lectures = store.getFavoriteLectureList(tfSeq);
        for (String lectureSeq : lectures) {
            LectureItem item = this.lectureItems.get(lectureSeq);
            View favoriteView = createItemView(item);
            addView(favoriteView);
        }

        // setParentView must be called before draw, because parentView is used here without a null
        // check.
        parentView.setVisibility(getChildCount() > 0 ? View.VISIBLE : View.GONE);
    }

    public void removeFavoriteView(LectureItem lectureItem)
    {
        store.removeFavoriteLecture(lectureItem.getTfSeq(), lectureItem.getSeq());
        // Passes the item to the adapter's falseFavorite, so setAdapter must be called before any
        // removal.
        adapter.falseFavorite(lectureItem);

        clear();
        draw(lectureItem.getTfSeq());
    }

    public void setAdapter(LectureListAdapter adapter) {
        this.adapter = adapter;
    }

    public void setLectureItemList(List<LectureItem> items)
    {
        for (LectureItem item : items)
        {
            this.lectureItems.put(item.getSeq(), item);
        }
    }

    public void setParentView(LinearLayout parentView) {
        this.parentView = parentView;
    }
}
