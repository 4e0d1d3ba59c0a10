/*
 * Builds one row of a colour-swatch grid. For a single shade it paints five cells with the
 * palette's neutral and accent colours for that shade. Each cell is labelled with its column tag
 * and the shade number, for example "A1-500".
 */
package com.jalvavik.reddit_sync.ui.views.theme_manager;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalvavik.reddit_sync.R;

import app.ui.color.ColorPalette;

public class MonetColorSwatchRow extends LinearLayout {

    @BindView(R.id.n1)
    TextView n1;
    @BindView(R.id.n2)
    TextView n2;
    @BindView(R.id.a1)
    TextView a1;
    @BindView(R.id.a2)
    TextView a2;
    @BindView(R.id.a3)
    TextView a3;

    public MonetColorSwatchRow(Context context, ColorPalette palette, int shade) {
        super(context);

        // The layout must be inflated into this row before ButterKnife.bind, because the five cell
        // fields are looked up inside it.
        inflate(getContext(), R.layout.view_color_swatch_row, this);

        ButterKnife.bind(this);

        n1.setBackgroundColor(palette.getNeutral1(shade));
        n1.setText("N1-" + shade);
        // Shades below 600 get black text and the rest white, so shade 500 reads black and shades
        // 600 and 900 read white; every cell repeats this rule.
        n1.setTextColor(shade < 600 ? Color.BLACK : Color.WHITE);

        n2.setBackgroundColor(palette.getNeutral2(shade));
        n2.setText("N2-" + shade);
        n2.setTextColor(shade < 600 ? Color.BLACK : Color.WHITE);

        a1.setBackgroundColor(palette.getAccent1(shade));
        a1.setText("A1-" + shade);
        a1.setTextColor(shade < 600 ? Color.BLACK : Color.WHITE);

        a2.setBackgroundColor(palette.getAccent2(shade));
        a2.setText("A2-" + shade);
        a2.setTextColor(shade < 600 ? Color.BLACK : Color.WHITE);

        a3.setBackgroundColor(palette.getAccent3(shade));
        a3.setText("A3-" + shade);
        a3.setTextColor(shade < 600 ? Color.BLACK : Color.WHITE);
    }

}
