package com.jalreza.pokerfever;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.HashMap;

/**
 * Bitmap font: each glyph is a cell of one sheet (the 400x490 font image), drawn scaled onto the
 * canvas. The sheet is drawn at twice the scale of the 800x480 layout, times the scale each call
 * gives. y is the middle of the line; align 0, 1 and 2 put x at the text's left end, centre and
 * right end.
 */
public class bitmapFont {

    /** Width of drawTextNarrow's glyphs and pen advance, as a share of drawText's. */
    private static final float NARROW = 0.8f;

    private Bitmap mBitmap;
    private float mScaleX = 1;
    private float mScaleY = 1;
    private HashMap<String, Glyph> mGlyphs = new HashMap<String, Glyph>();

    private static class Glyph {
        Rect cell;
        int xadvance;
        int xoffset;
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public void setCanvasDimensions(int width, int height) {
        mScaleX = width / 400f;
        mScaleY = height / 240f;
    }

    public void addFont(String character, String code, int page, int x, int y, int width, int height, int xadvance,
                        int xoffset) {
        Glyph glyph = new Glyph();
        glyph.cell = new Rect(x, y, x + width, y + height);
        glyph.xadvance = xadvance;
        glyph.xoffset = xoffset;
        mGlyphs.put(character, glyph);
    }

    public int textLength(String text, float scale) {
        return (int) advance(text, scale, 1f);
    }

    public void drawText(Canvas canvas, String text, float x, float y, float scale, int align, Paint paint) {
        draw(canvas, text, x, y, scale, align, paint, 1f);
    }

    public void drawTextNarrow(Canvas canvas, String text, float x, float y, float scale, int align, Paint paint) {
        draw(canvas, text, x, y, scale, align, paint, NARROW);
    }

    private float advance(String text, float scale, float spacing) {
        float width = 0;
        for (int i = 0; i < text.length(); i++) {
            Glyph glyph = mGlyphs.get(text.substring(i, i + 1));
            if (glyph != null) {
                width += glyph.xadvance * scale * mScaleX * spacing;
            }
        }
        return width;
    }

    private void draw(Canvas canvas, String text, float x, float y, float scale, int align, Paint paint, float spacing) {
        float pen = x - advance(text, scale, spacing) * align / 2;
        for (int i = 0; i < text.length(); i++) {
            Glyph glyph = mGlyphs.get(text.substring(i, i + 1));
            if (glyph == null) {
                continue;
            }
            float left = pen + glyph.xoffset * scale * mScaleX * spacing;
            float top = y - glyph.cell.height() * scale * mScaleY / 2;
            canvas.drawBitmap(mBitmap, glyph.cell, new RectF(left, top,
                    left + glyph.cell.width() * scale * mScaleX * spacing, top + glyph.cell.height() * scale * mScaleY),
                    paint);
            pen += glyph.xadvance * scale * mScaleX * spacing;
        }
    }
}
