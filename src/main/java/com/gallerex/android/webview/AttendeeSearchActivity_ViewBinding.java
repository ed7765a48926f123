/*
 * Connects AttendeeSearchActivity's recycler view, chips input and toolbar to the views with those
 * ids, searching the window's decor view unless a source view is given. The lookups are optional,
 * so a field stays null when its view is absent from the layout, which the activity's null checks
 * allow for. unbind() clears the three fields, then the base bindings, and throws if it is called
 * twice.
 */
package com.gallerex.android.webview;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.gallerex.android.R;
import com.gallerex.android.ui.BaseActivity_ViewBinding;
import com.pchmn.materialchips.ChipsInput;

public class AttendeeSearchActivity_ViewBinding extends BaseActivity_ViewBinding {
  private AttendeeSearchActivity target;

  public AttendeeSearchActivity_ViewBinding(AttendeeSearchActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AttendeeSearchActivity_ViewBinding(AttendeeSearchActivity target, View source) {
    super(target, source);

    this.target = target;

    target.recyclerView = Utils.findOptionalViewAsType(source, R.id.attendee_recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.chipsInput = Utils.findOptionalViewAsType(source, R.id.chips_input, "field 'chipsInput'", ChipsInput.class);
    target.toolbar = Utils.findOptionalViewAsType(source, R.id.default_toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    AttendeeSearchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.chipsInput = null;
    target.toolbar = null;

    super.unbind();
  }
}
