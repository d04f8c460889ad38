package compatview;

import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.view.menu.f_2;

/**
 * Contextual action mode: a temporary bar with its own title, subtitle, custom view and menu,
 * driven by a Callback.
 */
public abstract class ActionMode {

    /**
     * Free slot for caller data; nothing here reads it.
     */
    public Object tag;
    public boolean titleOptional;

    public abstract void finish();

    /**
     * Returns view that was set as custom view with {@link #setCustomView(View)}.
     */
    public abstract View getCustomView();

    /**
     * Returns the menu the action mode presents.
     */
    public abstract f_2 getMenu();

    /**
     * Returns {@code MenuInflater} that can be used to inflate menu items
     * that will be presented in this action mode.
     */
    public abstract MenuInflater getMenuInflater();

    public abstract CharSequence getSubtitle();

    public abstract CharSequence getTitle();

    /**
     * Triggers update of the menu presented by this action mode.
     */
    public abstract void invalidate();

    public abstract boolean isTitleOptional();

    public abstract void setCustomView(View view);

    public abstract void setSubtitle(CharSequence subtitle);

    /**
     * The resource variants take a string resource id instead of text.
     */
    public abstract void setSubtitle(int resId);

    public abstract void setTitle(CharSequence title);

    public abstract void setTitle(int resId);

    public abstract void setTitleOptional(boolean titleOptional);

    /**
     * Hooks the owner implements for the mode's lifecycle and for item clicks on its menu.
     */
    public interface Callback {
        boolean onActionItemClicked(ActionMode mode, MenuItem item);

        boolean onCreateActionMode(ActionMode mode, f_2 menu);

        void onDestroyActionMode(ActionMode mode);

        boolean onPrepareActionMode(ActionMode mode, f_2 menu);
    }
}
