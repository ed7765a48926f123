/*
 * Renders an attendee's detail rows, each a FilterOption title plus a value parsed as HTML. Each
 * link span in the value is swapped for a span that reports to DetailsListener.onLinkClick rather
 * than opening the URL itself, and a tap on the row reports its position through onItemClick. The
 * listener is optional; with none set, taps do nothing.
 */
package com.gallerex.android.webview.directory;

import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gallerex.android.R;

import java.util.List;

public class DirectoryDetailsAdapter extends RecyclerView.Adapter<DirectoryDetailsAdapter.ViewHolder>
{

	private List<FilterOption> items;
	DetailsListener clickListener;

	public FilterOption getItem(int position) {
		return items.get(position);
	}

	public DirectoryDetailsAdapter(List<FilterOption> items) {
		this.items = items;
	}

	/**
	 * The new span copies the start, end and flags of the URLSpan so it covers the same text.
	 * Removing the URLSpan keeps its default URL opening from also firing.
	 */
	protected void makeSpanClickable(SpannableStringBuilder strBuilder, final URLSpan span)
	{
		int start = strBuilder.getSpanStart(span);
		int end = strBuilder.getSpanEnd(span);
		int flags = strBuilder.getSpanFlags(span);
		ClickableSpan clickable = new ClickableSpan()
		{
			public void onClick(View view)
			{
				if (clickListener != null) {
					clickListener.onLinkClick(span);
				}
			}

		};
		strBuilder.setSpan(clickable, start, end, flags);
		strBuilder.removeSpan(span);
	}

	protected void setHtmlText(TextView textView, String html)
	{
		CharSequence sequence = Html.fromHtml(html);
		SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
		// Spans are collected before any change, so the spans added by makeSpanClickable are not
		// revisited by this loop.
		URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);
		for (URLSpan span : urls) {
			makeSpanClickable(strBuilder, span);
		}
		textView.setText(strBuilder);
		// Without LinkMovementMethod the text view would not pass touches to the clickable spans.
		textView.setMovementMethod(LinkMovementMethod.getInstance());
	}

	@Override public void onBindViewHolder(@NonNull ViewHolder holder, int position)
	{
		FilterOption item = items.get(position);
		String title = item.getTitle();
		// An empty title or value is cleared, so a recycled row shows nothing of its previous row.
		if (title != null && !TextUtils.isEmpty(title)) {
			holder.dataTitle.setText(title);
		} else {
			holder.dataTitle.setText("");
		}
		String value = item.getValue();
		if (value != null && !TextUtils.isEmpty(value)) {
			// HTML parsing collapses plain newlines, so they become <br>. For example, "12 Main
			// St\nSuite 4" renders on two lines.
			value = value.replace("\n", "<br>");
			setHtmlText(holder.dataValue, value);
		} else {
			// An empty value is cleared as well, so a recycled row shows nothing from its previous
			// item.
			holder.dataValue.setText("");
		}
	}

	// inflates the cell layout from xml when needed
	@NonNull @Override public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
	{
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		View view = inflater.inflate(R.layout.directory_details_item, parent, false);

		return new ViewHolder(view);
	}

	// stores and recycles views as they are scrolled off screen
	public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
	{
		@BindView(R.id.data_title) TextView dataTitle;
		@BindView(R.id.data_value) TextView dataValue;

		public ViewHolder(View itemView)
		{
			super(itemView);
			ButterKnife.bind(this, itemView);
			itemView.setOnClickListener(this);
		}

		@Override public void onClick(View view)
		{
			// getAdapterPosition can be RecyclerView.NO_POSITION (-1) during layout changes, and
			// it is passed on unchanged.
			if (clickListener != null) clickListener.onItemClick(view, getAdapterPosition());
		}
	}

	public void setClickListener(DetailsListener listener) {
		this.clickListener = listener;
	}

	public interface DetailsListener
	{
		void onItemClick(View view, int position);
		void onLinkClick(URLSpan span);
	}

	@Override public int getItemCount()
	{
		return items.size();
	}
	/**
	 * Ids are positions, so they are stable only while the items list stays unchanged.
	 */
	@Override public long getItemId(int position)
	{
		return position;
	}

}
