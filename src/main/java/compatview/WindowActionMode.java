/*
 * ActionMode backed by an ActionBarContextView. Title, subtitle, custom view and the
 * title-optional flag are pushed straight to that view, while menu events and the mode's lifecycle
 * are forwarded to callback. As the menu's callback, item selections go through method a and menu
 * changes through method b, which re-runs invalidate and then calls i() on the view. All fields
 * are public and set from outside, and methods dereference them directly, so they must be assigned
 * before use.
 */
package compatview;

import android.content.Context;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegateImpl;
import androidx.appcompat.view.menu.f_2;
import androidx.appcompat.widget.ActionBarContextView;

import java.lang.ref.WeakReference;

public final class WindowActionMode extends ActionMode implements f_2.a_2 {
    public ActionBarContextView actionBarContextView;

    public Context context;

    /**
     * Once set, later finish calls return early, so callback is told about the end of this mode at
     * most once.
     */
    public boolean finished;

    public AppCompatDelegateImpl.d_2 callback;

    public f_2 menu;

    /**
     * Weak, so getCustomView can return null after the view is garbage collected; it is null when
     * no custom view was set.
     */
    public WeakReference<View> customViewRef;

    @Override
    public boolean a(@NonNull f_2 menu, @NonNull MenuItem item) {
        // Forwards the selected item, together with this mode, to the callback and returns its
        // result as the handled flag.
        return callback.a.c(this, item);
    }

    @Override
    public void b(@NonNull f_2 menu) {
        // Lets the callback prepare the menu again before the context view updates.
        invalidate();
        actionBarContextView.i();
    }

    @Override
    public void finish() {
        if (finished) {
            return;
        }
        finished = true;
        callback.a(this);
    }

    @Override
    public View getCustomView() {
        return customViewRef != null ? customViewRef.get() : null;
    }

    @Override
    public f_2 getMenu() {
        return menu;
    }

    @Override
    public MenuInflater getMenuInflater() {
        // A new inflater is created on each call, bound to the context view's own context and
        // therefore its theme.
        return new SupportMenuInflater(actionBarContextView.getContext());
    }

    @Override
    public CharSequence getSubtitle() {
        return actionBarContextView.getSubtitle();
    }

    @Override
    public CharSequence getTitle() {
        return actionBarContextView.getTitle();
    }

    @Override
    public void invalidate() {
        callback.d(this, menu);
    }

    @Override
    public boolean isTitleOptional() {
        // Reads the flag from the view, not from the titleOptional field kept in the base class.
        return actionBarContextView.P;
    }

    @Override
    public void setCustomView(View view) {
        actionBarContextView.setCustomView(view);
        customViewRef = view != null ? new WeakReference<>(view) : null;
    }

    @Override
    public void setSubtitle(int resId) {
        // Resolves the string through the context field, not the view's context.
        setSubtitle(context.getString(resId));
    }

    @Override
    public void setSubtitle(CharSequence subtitle) {
        actionBarContextView.setSubtitle(subtitle);
    }

    @Override
    public void setTitle(int resId) {
        setTitle(context.getString(resId));
    }

    @Override
    public void setTitle(CharSequence title) {
        actionBarContextView.setTitle(title);
    }

    @Override
    public void setTitleOptional(boolean titleOptional) {
        // Kept on the base class field as well as on the view, so both stay in step.
        this.titleOptional = titleOptional;
        actionBarContextView.setTitleOptional(titleOptional);
    }
}
