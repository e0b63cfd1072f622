/*
 * Shows the lines of one Sher as a search result. The searched word is colored, and the line whose
 * id equals highlightId gets a row color. Adapter position 0 is a gap row bound with the Sher's
 * type, and each later position p shows items[p - 1]: as a header row when its content is exactly
 * "x", otherwise as a text row. Creating a text holder also writes the adapter position of the
 * highlighted line into GlobalVariable.SEARTCH_ID. Row backgrounds also follow selectedPositions,
 * which is keyed by adapter position, and NotifyChange callers refresh rows through the two notify
 * methods.
 */
package ir.obsatra.attar_l2.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nineoldandroids.mygs.FontUtil;

import ir.obsatra.attar_l2.R;
import ir.obsatra.attar_l2.model.Mesra;
import ir.obsatra.attar_l2.model.Sher;
import ir.obsatra.attar_l2.util.GlobalVariable;
import ir.obsatra.attar_l2.util.MyAnimationUtils;
import ir.obsatra.attar_l2.util.NotifyChange;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SeartchResultClickAdapter extends BaseMesraAdapter implements NotifyChange {

    private static final int VIEW_TYPE_GAP = 0;
    private static final int VIEW_TYPE_HEADER = 1;
    private static final int VIEW_TYPE_DAFTAR_CONTENT = 2;


    String type;
    /**
     * Adapter position bound last. onBindViewHolder compares the next position with it to pick the
     * animation direction, so scrolling down and scrolling up animate differently.
     */
    private int lastPosition = 0;
    private int bookId = 0;
    /**
     * Compared with bookId in onCreateViewHolder to choose which text row layout to inflate.
     */
    private int layoutThreshold = 411;
    /**
     * Id of the Mesra to mark with SEARTCH_FINDED_ROW_COLOR; it is also the target of the scan
     * that sets GlobalVariable.SEARTCH_ID.
     */
    int highlightId;
    String searchWord;
    Context context;


    public SeartchResultClickAdapter(Sher sher, int highlightId, String searchWord) {
        bookId = sher.bid;
        items = sher.contents;
        type = sher.type;
        selectedPositions = new SparseBooleanArray();
        this.highlightId = highlightId;
        this.searchWord = searchWord;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stored as the application context rather than the parent's, and reassigned on each
        // holder creation.
        context = parent.getContext().getApplicationContext();
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case VIEW_TYPE_HEADER:
                View viewHeader = inflater.inflate(R.layout.item_sher_header, parent, false);
                HeaderHolder headerHolder = new HeaderHolder(viewHeader);
                // Unless LINES_SHOW_TYPE is 1, the layout params are cast to
                // StaggeredGridLayoutManager's, so the list must then use that manager or the cast
                // throws; setFullSpan stretches the header across every column.
                if (GlobalVariable.LINES_SHOW_TYPE != 1) {
                    StaggeredGridLayoutManager.LayoutParams layoutParamsH = (StaggeredGridLayoutManager.LayoutParams) headerHolder.itemView.getLayoutParams();
                    layoutParamsH.setFullSpan(true);
                }
                return headerHolder;
            case VIEW_TYPE_DAFTAR_CONTENT:
                View itemView;
                // Books with bid below layoutThreshold use item_seartch_result_right, and all
                // others use item_seartch_result_right_defaultfont.
                if (bookId < layoutThreshold) {
                    itemView = inflater.inflate(R.layout.item_seartch_result_right, parent, false);
                } else {
                    itemView = inflater.inflate(R.layout.item_seartch_result_right_defaultfont, parent, false);
                }
                return new SeartchResultNormalWiew(itemView);
            case VIEW_TYPE_GAP:
                View viewGap = inflater.inflate(R.layout.item_gap, parent, false);
                GapHolder gapHolder = new GapHolder(viewGap);
                if (GlobalVariable.LINES_SHOW_TYPE != 1) {
                    StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) gapHolder.itemView.getLayoutParams();
                    layoutParams.setFullSpan(true);
                }
                return gapHolder;
            default:
                break;
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position > lastPosition) {
            MyAnimationUtils.animate(holder, true);
        } else {
            MyAnimationUtils.animate(holder, false);
        }
        lastPosition = position;
        switch (getItemViewType(position)) {
            case VIEW_TYPE_GAP:
                ((GapHolder) holder).bindContent(type);
                break;
            case VIEW_TYPE_HEADER:
                ((HeaderHolder) holder).bindContent(items.get(position - 1));
                break;
            case VIEW_TYPE_DAFTAR_CONTENT:
                ((SeartchResultNormalWiew) holder).bindContent(items.get(position - 1), position);
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (0 == position)
            return VIEW_TYPE_GAP;
        // A Mesra whose content is exactly "x" is drawn as a header row; any other content,
        // including an empty one, becomes a text row.
        if ((items.get(position - 1).content.length() == 1) && items.get(position - 1).content.equals("x"))
            return VIEW_TYPE_HEADER;
        return VIEW_TYPE_DAFTAR_CONTENT;
    }

    @Override
    public int getItemCount() {
        // One extra row for the gap at position 0, so an empty items list still shows the gap.
        return items.size() + 1;
    }

    @Override
    public void notifyChangeOneItem(int position) {
        notifyItemChanged(position);
    }

    @Override
    public void notifyChangeAllItem() {
        notifyDataSetChanged();
    }

    public class SeartchResultNormalWiew extends RecyclerView.ViewHolder {


        public AppCompatTextView mTextLabel;
        View itemView;
        final ViewGroup.LayoutParams defaultParams;
        String content = "";
        String trimmedWord;
        int contentLength = 0;
        SpannableString spannable;
        Pattern pattern;
        Matcher matcher;
        ForegroundColorSpan colorSpan;

        public SeartchResultNormalWiew(View view) {
            super(view);
            mTextLabel = (AppCompatTextView) view.findViewById(R.id.tv_play);
            itemView = view;
            defaultParams = view.getLayoutParams();

            // stores the position (after the gap item) of the highlighted item
            new Runnable() {
                @Override
                public void run() {
                    boolean flag = true;
                    int i = 0;
                    while (flag) {
                        if (items.get(i).id == highlightId)
                            flag = false;
                        i++;
                    }
                    GlobalVariable.SEARTCH_ID = i;
                }
            }.run();
        }

        public void bindContent(Mesra contextData, int position) {
            // Only adapter position 2 in LINES_SHOW_TYPE 3 gets new wrap-content params with a 50
            // pixel top margin.
            if (position == 2 && GlobalVariable.LINES_SHOW_TYPE == 3) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(2, 50, 2, 2);
                itemView.setLayoutParams(params);
            } else if (itemView.getLayoutParams() != defaultParams) {
                itemView.setLayoutParams(defaultParams);
            }
            content = contextData.content;
            if (GlobalVariable.PHONE_SUPPURT_PERSIAN) {
                // The trimmed word is replaced, case-sensitively, by a font tag around the
                // untrimmed searchWord, and the result is rendered through Html.fromHtml.
                content = content.replace(searchWord.trim(), "<font color=#ba0101>" + searchWord + "</font>");
                mTextLabel.setText(Html.fromHtml(content));

            } else {

                contentLength = content.length();
                spannable = new SpannableString(content);
                trimmedWord = searchWord.trim();
                // Pattern.quote makes regex characters in the word literal, and CASE_INSENSITIVE
                // lets "Rose" match "rose".
                pattern = Pattern.compile(Pattern.quote(trimmedWord), Pattern.CASE_INSENSITIVE);
                matcher = pattern.matcher(content);

                while (matcher.find()) {
                    // Each matched text, in the case it has in content, is located again with
                    // case-sensitive indexOf starting from searchPosition, and every occurrence
                    // found gets its own color span.
                    String group = matcher.group();
                    int wordLEngth = group.length();
                    int searchPosition = 0;
                    int foundPosition = content.indexOf(group, 0);
                    while (searchPosition < contentLength && -1 != foundPosition) {
                        foundPosition = content.indexOf(group, searchPosition);
                        if (-1 == foundPosition)
                            break;
                        colorSpan = new ForegroundColorSpan(GlobalVariable.SEARTCH_FINDED_WORD_COLOR);
                        spannable.setSpan(colorSpan, foundPosition, foundPosition + wordLEngth,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // searchPosition advances by the match length from its own last value, not
                        // from foundPosition. For "ab" in "xxab", the first pass finds 2 and sets
                        // searchPosition to 2; the second finds 2 again and sets it to 4, which
                        // ends the loop. So one range can get two identical spans.
                        searchPosition += wordLEngth;
                    }
                }

                mTextLabel.setText(spannable, TextView.BufferType.SPANNABLE);
            }
            // The match row color is set first and a selected position then overrides it. Only
            // rows that are neither selected nor the highlighted id are reset to transparent,
            // which clears colors left on recycled holders.
            if (highlightId == contextData.id) {
                mTextLabel.setBackgroundColor(GlobalVariable.SEARTCH_FINDED_ROW_COLOR);
            }

            if (selectedPositions.get(position, false)) {
                mTextLabel.setBackgroundColor(GlobalVariable.SELECTED_SEND_ROW_COLOR);
            } else if (highlightId != contextData.id) {
                mTextLabel.setBackgroundColor(Color.TRANSPARENT);
            }

            // The default font is applied after the text on every bind.
            FontUtil.getInstance().setDefaultFont(mTextLabel);
        }
    }
}
