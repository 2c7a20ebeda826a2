/*
 * Connects a PushListAdapter.ViewHolder to its views. The constructor looks up the title, message,
 * photo and date views in the row by id and stores them in the holder's fields, throwing if any is
 * missing or of the wrong type. unbind clears those fields and the stored holder; a second unbind
 * throws IllegalStateException.
 */
package kr.co.pelvatix.mobile.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.pelvatix.mobile.R;

public class PushListAdapter$ViewHolder_ViewBinding implements Unbinder
{
    private PushListAdapter.ViewHolder holder;

    public PushListAdapter$ViewHolder_ViewBinding( PushListAdapter.ViewHolder holder, View view) {
        this.holder = holder;

        holder.titleTextView = Utils.findRequiredViewAsType(view, R.id.txt_title, "field 'titleTextView'", TextView.class);
        holder.msgTextView = Utils.findRequiredViewAsType(view, R.id.txt_msg, "field 'msgTextView'", TextView.class);
        holder.photoImageView = Utils.findRequiredViewAsType(view, R.id.img_photo, "field 'photoImageView'", ImageView.class);
        holder.dateTextView = Utils.findRequiredViewAsType(view, R.id.txt_date, "field 'dateTextView'", TextView.class);
    }

    @Override
    public void unbind() {
        PushListAdapter.ViewHolder holder = this.holder;
        if (holder == null) throw new IllegalStateException("Bindings already cleared.");

        this.holder = null;

        holder.titleTextView = null;
        holder.msgTextView = null;
        holder.photoImageView = null;
        holder.dateTextView = null;
    }
}
