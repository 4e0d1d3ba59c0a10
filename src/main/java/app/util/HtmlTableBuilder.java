/*
 * Parses an HTML string with Jsoup and turns every table in it into rows of HtmlTextView cells
 * inside one TableLayout. That layout is wrapped in a horizontal scroll view, so wide tables
 * scroll sideways. Each cell's inner HTML is rendered with the formatter HtmlFormatter returns for
 * the post, and every cell gets the same 4dp padding. Rows from several tables are appended to the
 * same layout with nothing between them.
 */
package app.util;

import android.content.Context;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.jalvavik.reddit_sync.ui.views.text.spannable.children.HtmlTextView;
import com.jalvavik.reddit_sync.ui.views.util.ConsumingHorizontalScrollView;

import app.post.Post;
import html.HtmlFormatter;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class HtmlTableBuilder {
    public static View buildTable(Context context, String table, Post post) {
        int padding = DensityUtils.dpToPx(4);
        TableRow.LayoutParams rl = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);

        TableLayout tableLayout = new TableLayout(context);
        tableLayout.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));

        long start = System.currentTimeMillis();
        Document doc = Jsoup.parse(table);
        Elements htmlTables = doc.select("table");
        for (Element htmlTable : htmlTables) {
            Elements rowElements = htmlTable.select("tr");

            for (int trIndex = 0; trIndex < rowElements.size(); trIndex++) {
                TableRow tableRow = new TableRow(context);
                tableRow.setLayoutParams(rl);

                // The first row of each table is read only for th cells, and every later row only
                // for td cells. A td in the first row, or a th in a later row, is therefore not
                // shown. A row with neither still adds an empty TableRow.
                if (trIndex == 0) {
                    Elements tds = rowElements.get(trIndex).select("th");
                    for (int thIndex = 0; thIndex < tds.size(); thIndex++) {
                        HtmlTextView htmlTextView = new HtmlTextView(context, 3, 5, 1);
                        tableRow.addView(htmlTextView);
                        htmlTextView.renderHtml(HtmlFormatter.getInstance().formatterFor(post), tds.get(thIndex).html());
                        htmlTextView.setPadding(padding, padding, padding, padding);
                    }
                } else {
                    Elements tds = rowElements.get(trIndex).select("td");
                    for (int tdIndex = 0; tdIndex < tds.size(); tdIndex++) {
                        HtmlTextView htmlTextView = new HtmlTextView(context, 9, 5, 1);
                        tableRow.addView(htmlTextView);
                        htmlTextView.renderHtml(HtmlFormatter.getInstance().formatterFor(post), tds.get(tdIndex).html());
                        htmlTextView.setPadding(padding, padding, padding, padding);
                    }
                }

                tableLayout.addView(tableRow);
            }
        }

        HorizontalScrollView scrollView = new ConsumingHorizontalScrollView(context);
        // With clipping to padding off, the table can draw into the scroll view's padding area.
        // Scrollbars and the overscroll effect are also disabled.
        scrollView.setClipToPadding(false);
        scrollView.addView(tableLayout);
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        return scrollView;
    }
}
