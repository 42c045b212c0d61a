/*
 * Binds each promoted app to a row: Glide loads the icon as a bitmap with the shared default
 * options, the title is rendered from HTML, and the action button shows the item's own text, or
 * the install label when that text is blank. Subclasses decide what a button tap does through
 * onActionClick.
 */
package unnamed;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rendazo.effectapp.glitchphoto.R;

import java.util.List;

/**
 * Promoted apps with icon, title and an action button, in the row layout given.
 */
public abstract class PromoAppAdapter extends ItemListAdapter<PromoInfo> {

    public PromoAppAdapter(Context context, int layoutRes, List<PromoInfo> items) {
        super(context, layoutRes, items, -1);
    }

    public abstract void onActionClick(android.view.View view, PromoInfo info);

    @Override
    void bind(Holder holder, final PromoInfo item, int position) {
        Glide.with(context).asBitmap().load(item.getIconUrl()).apply(ImageOptions.defaultOptions())
                .into((ImageView) holder.find(R.id.promo_icon));
        TextView title = holder.find(R.id.promo_title);
        title.setText(StringUtils.fromHtml(item.getTitle()));
        TextView action = holder.find(R.id.promo_button_install);
        action.setText(StringUtils.isBlank(item.getButtonText())
                ? context.getString(R.string.label_install) : item.getButtonText());
        // Set on every bind, so a recycled row drops its old listener and a tap reports the item
        // the row shows now.
        action.setOnClickListener(v -> onActionClick(v, item));
    }
}
