/*
 * Displays the rows built by ProfileActivity: one header row with the attendee image and a
 * LinkedIn button, and text rows whose EditText writes each edit back into its FilterOption. The
 * constructor snapshots the map's values into a list in insertion order. That list drives the
 * display and is what getItems returns to saveProfile. Because the list holds the same
 * FilterOption objects, typed values reach the activity without any copying back.
 */
package com.gallerex.android.webview.profile;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gallerex.android.R;
import com.gallerex.android.webview.directory.FilterOption;
import com.squareup.picasso.Picasso;

import app.common.FileUtils;
import app.common.PreferenceStore;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class ProfileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  private Context context;
  /**
   * Kept as passed; rows come only from fieldList, so later changes to the map are not shown.
   */
  private LinkedHashMap<String, FilterOption> fieldMap;
  private List<FilterOption> fieldList;
  /**
   * Called when the header button is clicked, but only if a listener is set.
   */
  private ProfileAdapter.OnLinkedInClickListener listener;

  public ProfileAdapter(Context context, LinkedHashMap<String, FilterOption> fieldMap) {
    this.context = context;
    this.fieldMap = fieldMap;
    this.fieldList = new ArrayList<>(fieldMap.values());
  }

  public List<FilterOption> getItems() {
    return this.fieldList;
  }

  @Override public int getItemCount() {
    return fieldList.size();
  }

  /**
   * Type 0 selects the header layout and 1 the text row; an unrecognised type string falls back to
   * 1.
   */
  @Override public int getItemViewType(int position) {
    switch (fieldList.get(position).getType()) {
      case "Header":
        return 0;
      case "Item":
        return 1;
    }
    return 1;
  }

  /**
   * For text rows, the watcher left from a previous bind is removed before setText, so filling a
   * recycled view does not write its new text into the field it last showed.
   */
  @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
    FilterOption field = fieldList.get(position);
    if (holder instanceof ItemViewHolder) {
      ((ItemViewHolder) holder).dataValue.removeTextChangedListener(((ItemViewHolder) holder).watcher);
      String fieldTitle = field.getTitle();
      if (fieldTitle != null && !TextUtils.isEmpty(fieldTitle)) {
        ((ItemViewHolder) holder).dataTitle.setText(fieldTitle);
      }
      String fieldValue = field.getValue();
      if (fieldValue != null && !TextUtils.isEmpty(fieldValue)) {
        ((ItemViewHolder) holder).dataValue.setText(fieldValue);
      }

      ((ItemViewHolder) holder).dataValue.addTextChangedListener(((ItemViewHolder) holder).watcher = new TextWatcher() {
        @Override public void beforeTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
          // Empty text is not stored, so clearing the box keeps the last non-empty value; typing
          // "Ann" stores "Ann" into the FilterOption at this position.
          if (s.length() != 0) {
            fieldList.get(position).setValue(s.toString());
          }
        }

        @Override public void afterTextChanged(Editable s) {

        }
      });
    } else if (holder instanceof HeaderViewHolder) {
      // Loads the image from the cached file for this URL and event if it exists, otherwise from
      // the URL itself; a placeholder shows while it loads. An empty value leaves the image
      // untouched.
      String imagePath = field.getValue();
      if (imagePath != null && !TextUtils.isEmpty(imagePath)) {
        String cachePath =
          FileUtils.getLocalDirectory(context, imagePath, PreferenceStore.getCurrentEventId(context));
        String cacheName =
          FileUtils.buildFileName(imagePath, PreferenceStore.getCurrentEventId(context));
        File headerImageFile = new File(cachePath, cacheName);
        if (headerImageFile.exists()) {
          Picasso.with(((HeaderViewHolder) holder).profileImage.getContext())
            .load(headerImageFile)
            .placeholder(R.drawable.ic_default_event)
            .into(((HeaderViewHolder) holder).profileImage);
        } else {
          Picasso.with(((HeaderViewHolder) holder).profileImage.getContext())
            .load(imagePath)
            .placeholder(R.drawable.ic_default_event)
            .into(((HeaderViewHolder) holder).profileImage);
        }
      }
    }
  }

  @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    if (viewType == 1) {
      View itemView = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.profile_item, parent, false);
      return new ProfileAdapter.ItemViewHolder(itemView);
    } else if (viewType == 0) {
      View headerView = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.profile_header, parent, false);
      return new ProfileAdapter.HeaderViewHolder(headerView);
    }
    return null;
  }

  /**
   * The row position serves as the item ID.
   */
  @Override public long getItemId(int position) {
    return position;
  }

  public interface OnLinkedInClickListener {
    void onButtonClick();
  }

  public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    @BindView(R.id.profile_title) TextView dataTitle;
    @BindView(R.id.profile_value) EditText dataValue;
    TextWatcher watcher;

    public ItemViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
      // Returning false lets the EditText still handle the touch itself, so focus and the cursor
      // keep working while the parent is kept from scrolling.
      dataValue.setOnTouchListener(new View.OnTouchListener() {
        @Override public boolean onTouch(View v, MotionEvent event) {
          if (v.getId() == R.id.profile_value) {
            // Disallow the touch request for parent scroll on touch of child view
            v.getParent().requestDisallowInterceptTouchEvent(true);
            if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
              // Allow the touch request for parent scroll on touch of child view
              v.getParent().requestDisallowInterceptTouchEvent(false);
            }
          }
          return false;
        }
      });
    }

    @Override public void onClick(View v) {

    }
  }

  public class HeaderViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.linkedin_btn) Button linkedInButton;
    @BindView(R.id.profile_img) ImageView profileImage;

    public HeaderViewHolder(View headerView) {
      super(headerView);
      ButterKnife.bind(this, headerView);
      // A null transformation method shows the button label exactly as written, with no transform
      // such as all caps.
      linkedInButton.setTransformationMethod(null);

      linkedInButton.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View view) {
          if (listener != null) {
            listener.onButtonClick();
          }
        }
      });
    }
  }
}
