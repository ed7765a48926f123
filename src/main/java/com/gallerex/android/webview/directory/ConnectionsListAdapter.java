/*
 * Shows attendees as rows in a RecyclerView, each with a name, a last-seen time, an avatar and a
 * nested list of tags. setAttendees replaces the adapter's own copy of the list and redraws every
 * row. onBindViewHolder fills a row from the attendee at that position. A tap on a row or on one
 * of its tags goes to a single OnItemClickListener, which receives the row's adapter position.
 */
package com.gallerex.android.webview.directory;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gallerex.android.R;
import com.gallerex.android.api.model.directories.Attendee;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.squareup.picasso.Picasso;

import app.common.DateUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ConnectionsListAdapter extends RecyclerView.Adapter<ConnectionsListAdapter.ViewHolder> {

  /**
   * The adapter owns this copy; the list passed to setAttendees is copied, so later changes to it
   * have no effect until the next call.
   */
  private List<Attendee> attendees = new ArrayList<>();
  /**
   * May be null, and in that case both row and tag clicks are dropped.
   */
  OnItemClickListener listener;

  /**
   * Each holder builds its tag list once, and rebinding only swaps the tag data.
   */
  public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    @BindView(R.id.connection_profile_image)
    ImageView profileImage;
    @BindView(R.id.full_name)
    TextView fullName;
    @BindView(R.id.time_ago)
    TextView timeAgo;
    @BindView(R.id.scroll_tags_recyclerview)
    RecyclerView scrollTagsRecyclerView;

    private ScrollTagAdapter tagAdapter;

    public ViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
      itemView.setOnClickListener(this);

      FlexboxLayoutManager flexboxLayoutManager
        = new FlexboxLayoutManager(itemView.getContext());
      // Using a ROW direction lets tags wrap onto new lines when they do not fit across the row.
      flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
      scrollTagsRecyclerView.setLayoutManager(flexboxLayoutManager);

      tagAdapter = new ScrollTagAdapter();
      scrollTagsRecyclerView.setAdapter(tagAdapter);
      tagAdapter.setOnItemClickListener(new ScrollTagAdapter.ScrollTagClickListener() {
        // The tag's own position is not passed on; the listener gets the row position, so a tag
        // tap reads the same as a tap on the row.
        @Override public void onItemClick(View view, int position) {
          if (ConnectionsListAdapter.this.listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
            ConnectionsListAdapter.this.listener.onItemClick(view, getAdapterPosition());
          }
        }
      });
    }

    @Override
    public void onClick(View v) {
      // Just after setAttendees the row's position is not known yet, and the tap is ignored.
      if (getAdapterPosition() == RecyclerView.NO_POSITION) {
        return;
      }
      if (ConnectionsListAdapter.this.listener != null) {
        ConnectionsListAdapter.this.listener.onItemClick(v, getAdapterPosition());
      }
    }
  }

  /**
   * Reads from the adapter's copy, so a position reported by the click listener maps directly to
   * an attendee.
   */
  public Attendee getAttendee(int position) {
    return attendees.get(position);
  }

  @Override
  public void onBindViewHolder(ViewHolder holder, int position) {
    Attendee attendee = attendees.get(position);
    String first = attendee.getFirstName();
    String last = attendee.getLastName();
    // If either name part is null, the name text is cleared.
    if (first != null && last != null) {
      // Each part is trimmed before joining, so " Ana " and "Ruiz " give "Ana Ruiz", and the
      // result is also stored back on the attendee.
      attendee.setFullName(first.trim() + " " + last.trim());
      holder.fullName.setText(attendee.getFullName());
    } else {
      holder.fullName.setText("");
    }
    Map<String, String> fields = attendee.getAllFieldsMap();
    if (fields != null) {
      if (fields.containsKey("last_seen")) {
        // The last_seen value is read as a base-10 number of seconds, for example "90" becomes 90,
        // and is then formatted for display.
        int secondsAgo = Integer.parseInt(fields.get("last_seen"));
        holder.timeAgo.setText(DateUtils.describeSecondsAgo(secondsAgo));
        holder.timeAgo.setVisibility(View.VISIBLE);
      } else {
        holder.timeAgo.setVisibility(View.GONE);
      }
    } else {
      holder.timeAgo.setVisibility(View.GONE);
    }
    String avatarUrl = (String) attendee.getUserAvatarUrl();
    // A null or empty URL falls back to the bundled avatar drawable, and fit() scales either image
    // to the view's size.
    if (avatarUrl == null || TextUtils.isEmpty(avatarUrl)) {
      Picasso.with(holder.profileImage.getContext()).load(R.drawable.ic_connections_avatar).fit()
        .placeholder(R.drawable.ic_connections_avatar).into(holder.profileImage);
    } else {
      Picasso.with(holder.profileImage.getContext()).load(avatarUrl).fit()
        .placeholder(R.drawable.ic_connections_avatar).into(holder.profileImage);
    }
    List<Tag> tags = attendee.getAttendeeTagsList();
    if (tags != null && tags.size() > 0) {
      holder.tagAdapter.setTags(tags);
      holder.scrollTagsRecyclerView.setVisibility(View.VISIBLE);
    } else {
      // Clearing the tags stops a recycled holder from showing the previous attendee's tags.
      // INVISIBLE keeps the tag area's space, which GONE would not.
      holder.tagAdapter.clearTags();
      holder.scrollTagsRecyclerView.setVisibility(View.INVISIBLE);
    }
    // Stop the parent list from stealing touch gestures while tags are shown
    holder.scrollTagsRecyclerView.setOnTouchListener(new View.OnTouchListener() {
      // Returning false leaves the event for the tag list to handle itself. Interception is
      // blocked only while the tag adapter has items.
      @Override public boolean onTouch(View v, MotionEvent event) {
        if (holder.tagAdapter.getItemCount() > 0) {
          v.getParent().requestDisallowInterceptTouchEvent(true);
        }
        return false;
      }
    });
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    // Passing false means the parent is used only for layout parameters; the RecyclerView attaches
    // the row itself.
    View v = inflater.inflate(R.layout.connection_list_item, parent, false);
    return new ViewHolder(v);
  }

  public interface OnItemClickListener {
    void onItemClick(View view, int position);
  }

  public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
    this.listener = mItemClickListener;
  }

  @Override
  public int getItemCount() {
    return attendees.size();
  }

  @Override
  public long getItemId(int position) {
    // The id is the position itself, so it matches only the row's place in the list and not the
    // attendee.
    return position;
  }

  public void setAttendees(List<Attendee> theAttendees) {
    attendees = new ArrayList<>(theAttendees);
    // Every visible row is rebound, because no finer change notification is sent.
    notifyDataSetChanged();
  }

}
