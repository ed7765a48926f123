/*
 * Builds the navigation drawer list from menu groups and shows it in a RecyclerView. setMenu
 * flattens the groups into one list of WebViewAction rows, and each row's flag value picks its
 * kind: 0 for the event title, 1 for a group heading, 2 for a link and 3 for the version footer.
 * getItemViewType passes that flag on, onCreateViewHolder inflates the matching layout and holder,
 * and onBindViewHolder fills it from the row and from stored preferences. Every bound row shares
 * the accent colour parsed in the constructor and the click listener set by the caller.
 */
package com.gallerex.android.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gallerex.android.R;
import com.gallerex.android.api.model.events.AdminBuilder;
import com.gallerex.android.events.EventsDataSource;
import com.google.gson.Gson;

import app.common.AppFlags;
import app.common.PreferenceStore;

import fonts.IconTypefaces;

import menu.MenuGroup;

import model.Attendee2;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows exist only in items, so setMenu must run before the list shows anything, and
 * setNotificationBadge only edits rows that setMenu already built.
 */
public class NavigationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(android.view.View view, int position);
    }

    /**
     * Both the per-row container listener and ItemViewHolder read this field, so it may be set
     * before or after rows are bound; while it is null, clicks are ignored.
     */
    OnItemClickListener onItemClickListener;
    Gson gson = new Gson();

    private final Context context;
    private final List<WebViewAction> items;
    /**
     * Colour string from the stored admin builder JSON, applied to the event title and link icons.
     * It stays null when no JSON is stored, and then no recolouring happens.
     */
    private String linkColor;

    public NavigationAdapter(Context context, String banner) {
        this.context = context;
        items = new ArrayList<>();
        String sCss = PreferenceStore.getAdminBuilderCss(context);
        // Gson returns null for a null or empty string, so a missing preference leaves linkColor
        // unset instead of failing.
        AdminBuilder adminBuilder = gson.fromJson(sCss, AdminBuilder.class);
        if (adminBuilder != null) {
            adminBuilder.getLinkColor();
            linkColor = adminBuilder.getPrimary();
        }
    }

    /**
     * Position must be within 0 to getItemCount() - 1. The list includes the title and footer
     * rows, so a position from a click maps straight onto it.
     */
    public WebViewAction getItem(int position) {
        return items.get(position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Rebuilds the whole list in order: the title row, then each group's heading and its links,
     * then the footer. For example, two groups with three and one links, with notifications
     * enabled, give 1 + (1 + 1 + 3) + (1 + 1) + 1 = 9 rows; an empty group list gives just the
     * title and footer.
     */
    public void setMenu(List<MenuGroup> menuGroups) {
        // Clearing first keeps repeated calls from stacking rows.
        items.clear();

        // event title header at the top of the list
        WebViewAction row = new WebViewAction();
        row.setFlags(0);
        items.add(row);

        boolean profileCard = false;
        for (MenuGroup menuGroup : menuGroups) {
            row = new WebViewAction();
            row.setFlags(1);
            row.onNetworkState(menuGroup.getNetworkState());
            row.onCacheMode(menuGroup.getCacheMode());
            row.setSourceUrl(menuGroup.getSourceUrl());
            row.onSecurityLevel(menuGroup.getSecurityLevel());
            row.onFaviconUrl(menuGroup.getFaviconUrl());
            row.onHistoryItem(menuGroup.getHistoryItem());
            row.setMimeType(menuGroup.getMimeType());
            row.onVisibilityChanged(menuGroup.isVisible());
            items.add(row);
            List<MenuGroup.MenuLink> links = menuGroup.getLinks();

            // profileCard limits the My Profile link to one copy, placed after the first group's
            // heading and before that group's own links.
            if (AppFlags.notificationsEnabled && !profileCard) {
                row = new WebViewAction();
                row.setFlags(2);
                row.setLabel("My Profile");
                // The summary holds an icon name, which onBindViewHolder uses only when the row's
                // detail is empty.
                row.setSummary("fa-user");
                items.add(row);
                profileCard = true;
            }

            for (MenuGroup.MenuLink menuItem : links) {
                row = new WebViewAction();
                row.setFlags(2);
                row.onZoomLevel(menuItem.getZoomLevel());
                row.onScrollChanged(menuItem.getScrollPosition());
                row.setLabel(menuItem.getLabel());
                row.setSummary(menuItem.getSummary());
                row.setDetail(menuItem.getDetail());
                row.setTitle(menuItem.getTitle());
                // Load progress and category are copied only when present, so their setters are
                // never called with null.
                if (menuItem.getLoadProgress() != null) {
                    row.onLoadProgress(menuItem.getLoadProgress());
                }
                if (menuItem.getCategory() != null) {
                    row.setCategory(menuItem.getCategory());
                }
                row.onRenderState(menuItem.getRenderState());
                row.onDownloadHint(menuItem.getDownloadHint());
                row.onPageTitle(menuItem.getPageTitle());
                row.setSubtitle(menuItem.getSubtitle());
                row.setUrl(menuItem.getUrl());
                items.add(row);
            }
        }

        PreferenceStore.getUserName(context);

        row = new WebViewAction();
        row.setFlags(3);
        // The footer text goes in the source URL, which the version binding shows when the row's
        // MIME type is empty.
        row.setSourceUrl(context.getString(R.string.app_version, "2.5.1"));
        items.add(row);

        // A full refresh, since the number and kinds of rows can change completely.
        notifyDataSetChanged();
    }

    /**
     * Puts the count on the first link row whose label contains "notification" in any case, then
     * redraws everything. A null or empty count hides the badge at the next bind. If no label
     * matches, only the refresh happens.
     */
    public void setNotificationBadge(String notificationCount) {
        for (WebViewAction webViewAction : items) {
            if (webViewAction.getFlags() == 2) {
                String linkText = webViewAction.getLabel();
                if (linkText != null && linkText.toLowerCase().contains("notification")) {
                    webViewAction.setMessage(notificationCount);
                    break;
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Maps flags 0, 1 and 3 to their own view types; any other flag, including 2, gets the link
     * layout.
     */
    @Override
    public int getItemViewType(int position) {
        WebViewAction webViewAction = items.get(position);

        if (webViewAction.getFlags() == 1) {
            return 1;
        }

        if (webViewAction.getFlags() == 0) {
            return 0;
        }

        if (webViewAction.getFlags() == 3) {
            return 3;
        }

        return 2;
    }

    /**
     * Looks up the row for this position and fills the holder of the matching kind. The cast in
     * each case relies on getItemViewType and onCreateViewHolder agreeing on the same flag.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        final WebViewAction webViewAction = items.get(position);

        String linkLabel = webViewAction.getLabel();
        String linkSummary = webViewAction.getSummary();
        String linkDetail = webViewAction.getDetail();

        // For six fixed labels, matched ignoring case, a built-in glyph replaces the detail.
        // setDetail stores it back on the row, so the change persists for later binds and for
        // getItem callers.
        if (linkLabel != null && !linkLabel.isEmpty()) {
            if (linkLabel.equalsIgnoreCase("Home")) {
                linkDetail = "\uf015";
            } else if (linkLabel.equalsIgnoreCase("Notifications")) {
                linkDetail = "\uf0f3";
            } else if (linkLabel.equalsIgnoreCase("Refresh")) {
                linkDetail = "\uf021";
            } else if (linkLabel.equalsIgnoreCase("Change Event")) {
                linkDetail = "\uf0ec";
            } else if (linkLabel.equalsIgnoreCase("Log Out")) {
                linkDetail = "\uf08b";
            } else if (linkLabel.equalsIgnoreCase("Reset All Files")) {
                linkDetail = "\uf127";
            }
        }
        webViewAction.setDetail(linkDetail);

        switch (webViewAction.getFlags()) {
            case 0: {
                // The stored attendee JSON gives the user name as first name, then last name. With
                // only a first name the text keeps a trailing space, so "A" becomes "A ". With no
                // stored attendee, the view keeps whatever text it had.
                String sUser = PreferenceStore.getCurrentEventAttendee(context);
                if (sUser != null && !TextUtils.isEmpty(sUser)) {
                    Attendee2 attendee = gson.fromJson(sUser, Attendee2.class);
                    StringBuilder builder = new StringBuilder();
                    String firstName = attendee.getFirstName();
                    if (firstName != null && !TextUtils.isEmpty(firstName)) {
                        builder.append(firstName);
                        builder.append(" ");
                    }
                    String lastName = attendee.getLastName();
                    if (lastName != null && !TextUtils.isEmpty(lastName)) {
                        builder.append(lastName);
                    }
                    ((EventTitleViewHolder) holder).userName.setText(builder.toString());
                }
                String sEvent = PreferenceStore.getCurrentEventJson(context);
                // A null event JSON parses to null, which leaves the title untouched.
                EventsDataSource.Event2 event = gson.fromJson(sEvent, EventsDataSource.Event2.class);
                if (event != null) {
                    ((EventTitleViewHolder) holder).eventTitle.setText(event.getTitle());
                    if (linkColor != null && !TextUtils.isEmpty(linkColor)) {
                        // Color.parseColor throws on a malformed string; catching it keeps the
                        // default text colour instead of failing the bind.
                        try {
                            ((EventTitleViewHolder) holder).eventTitle.setTextColor(Color.parseColor(linkColor));
                        } catch (Exception e) {
                            // do nothing
                        }
                    }
                }
                break;
            }
            case 1:
                // The heading prefers the group's MIME type text and falls back to its source URL
                // when that is null or empty.
                String groupTitle = webViewAction.getMimeType();
                if (groupTitle != null && !groupTitle.isEmpty()) {
                    ((HeaderViewHolder) holder).navHeaderText.setText(webViewAction.getMimeType());
                } else {
                    ((HeaderViewHolder) holder).navHeaderText.setText(webViewAction.getSourceUrl());
                }
                break;
            case 2: {
                // Select the icon font (brands, light, regular, solid) from the item's icon style
                if (linkDetail != null && !TextUtils.isEmpty(linkDetail) && !linkDetail.equals("null")) {
                    // Regular is the fallback when the title is empty or names none of the four
                    // styles.
                    Typeface typefaceIcon = IconTypefaces.getRegular(context);
                    String iconType = webViewAction.getTitle();
                    if (iconType != null && !iconType.isEmpty()) {
                        iconType = iconType.toLowerCase();
                        switch (iconType) {
                            case "fas":
                                typefaceIcon = IconTypefaces.getSolid(context);
                                break;
                            case "fal":
                                typefaceIcon = IconTypefaces.getLight(context);
                                break;
                            case "far":
                                typefaceIcon = IconTypefaces.getRegular(context);
                                break;
                            case "fab":
                                typefaceIcon = IconTypefaces.getBrands(context);
                                break;
                        }
                    }
                    ((ItemViewHolder) holder).navFontProIcon.setTypeface(typefaceIcon);
                    // Only the last character's code survives the loop. For example, detail "AB"
                    // becomes "42" and then "&#x42;". Detail is therefore expected to hold a
                    // single glyph.
                    char[] fromHtml = linkDetail.toCharArray();
                    String decodedHtml = "";
                    for (char ch : fromHtml) {
                        decodedHtml = String.format("%x", (int) ch);
                    }
                    decodedHtml = "&#x" + decodedHtml + ";";
                    ((ItemViewHolder) holder).navFontProIcon.setText(Html.fromHtml(decodedHtml));
                    ((ItemViewHolder) holder).navItemIcon.setVisibility(View.GONE);
                    ((ItemViewHolder) holder).navFontProIcon.setVisibility(View.VISIBLE);
                } else if (linkSummary != null && !TextUtils.isEmpty(linkSummary) && !linkSummary.equals("null")) {
                    // The summary is wrapped in braces, so fa-user becomes {fa-user}, and then
                    // passed through Html.fromHtml before it shows in the plain icon view.
                    String fromHtml = "{" + linkSummary + "}";
                    ((ItemViewHolder) holder).navItemIcon.setText(Html.fromHtml(fromHtml));
                    ((ItemViewHolder) holder).navItemIcon.setVisibility(View.VISIBLE);
                    ((ItemViewHolder) holder).navFontProIcon.setVisibility(View.GONE);
                } else {
                    ((ItemViewHolder) holder).navItemIcon.setVisibility(View.GONE);
                    ((ItemViewHolder) holder).navFontProIcon.setVisibility(View.GONE);
                }
                // A non-empty subtitle wins over the label for the visible text.
                if (webViewAction.getSubtitle() != null && !webViewAction.getSubtitle().isEmpty()) {
                    ((ItemViewHolder) holder).navItemText.setText(webViewAction.getSubtitle());
                } else {
                    ((ItemViewHolder) holder).navItemText.setText(webViewAction.getLabel());
                }
                if (linkColor != null && !TextUtils.isEmpty(linkColor)) {
                    try {
                        ((ItemViewHolder) holder).navItemIcon.setTextColor(Color.parseColor(linkColor));
                        ((ItemViewHolder) holder).navFontProIcon.setTextColor(Color.parseColor(linkColor));
                    } catch (Exception e) {
                        // do nothing
                    }
                }
                // setMenu sets no message, so only setNotificationBadge makes a badge appear.
                String badgeCount = webViewAction.getMessage();
                if (badgeCount != null && !TextUtils.isEmpty(badgeCount)) {
                    ((ItemViewHolder) holder).badgeCount.setText(badgeCount);
                    ((ItemViewHolder) holder).badgeCount.setVisibility(View.VISIBLE);
                } else {
                    ((ItemViewHolder) holder).badgeCount.setVisibility(View.GONE);
                }
                ((ItemViewHolder) holder).navItemContainer.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View view) {
                        // This listener reports the position captured when the row was bound,
                        // while the holder's own listener reads the current adapter position.
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(view, position);
                        }
                    }
                });
                break;
            }
            case 3:
                // Only a non-empty MIME type switches the footer to its subtitle; setMenu sets no
                // MIME type on the footer row, so the source URL is shown.
                String version = webViewAction.getMimeType();
                if (version != null && !version.isEmpty()) {
                    ((VersionViewHolder) holder).navHeaderText.setText(webViewAction.getSubtitle());
                } else {
                    ((VersionViewHolder) holder).navHeaderText.setText(webViewAction.getSourceUrl());
                }
                break;
        }
    }

    /**
     * getItemViewType returns only 0 to 3, so every row of this adapter reaches one of these cases
     * and the final null is not returned.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.nav_event_header, parent, false);
                return new EventTitleViewHolder(view);
            }
            case 1: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.nav_header, parent, false);
                return new HeaderViewHolder(view);
            }
            case 2: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.nav_item, parent, false);
                return new ItemViewHolder(view);
            }
            case 3: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.nav_version, parent, false);
                return new VersionViewHolder(view);
            }
        }
        return null;
    }

    /**
     * Ids are plain positions, so a row's id changes whenever setMenu shifts rows.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("NonConstantResourceId")
    public class ItemViewHolder extends RecyclerView.ViewHolder implements android.view.View.OnClickListener {
        @BindView(R.id.nav_item_cont)
        LinearLayout navItemContainer;
        @BindView(R.id.nav_item_icon)
        TextView navItemIcon;
        @BindView(R.id.nav_item_font_awesome)
        TextView navFontProIcon;
        @BindView(R.id.nav_item_text)
        TextView navItemText;
        @BindView(R.id.badge_count)
        TextView badgeCount;

        public ItemViewHolder(android.view.View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(android.view.View view) {
            if (onItemClickListener != null) {
                // getAdapterPosition gives the position at click time and can be
                // RecyclerView.NO_POSITION while the row is being removed.
                onItemClickListener.onItemClick(view, getAdapterPosition());
            }
        }
    }

    @SuppressLint("NonConstantResourceId")
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.nav_header)
        TextView navHeaderText;

        public HeaderViewHolder(android.view.View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    @SuppressLint("NonConstantResourceId")
    public static class EventTitleViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.nav_username)
        TextView userName;

        @BindView(R.id.nav_event_name)
        TextView eventTitle;

        public EventTitleViewHolder(android.view.View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    @SuppressLint("NonConstantResourceId")
    public static class VersionViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.nav_header)
        TextView navHeaderText;

        public VersionViewHolder(android.view.View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // the version footer opens the about screen
            itemView.setOnClickListener(v -> v.getContext().startActivity(new android.content.Intent(v.getContext(), com.gallerex.android.about.AboutActivity.class)));
        }
    }
}
