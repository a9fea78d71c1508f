/*
 * Lays out nine nodes in a centred square grid whenever the view is resized, and turns touch
 * points into an ordered list of linked nodes. It draws lines between those nodes plus a trailing
 * line to the finger, then reports the list as a digit string on release. onSizeChanged must run
 * before any touch or drawing, since node positions and the radius start at zero. Subclasses
 * change only how a single node is painted, through drawNode, and may restyle nodePaint.
 */
package dradeno.lock.screen.diamond.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * A 3x3 pattern view: nodes 1..9, row by row. A finger drawn through nodes links them;
 * on release the linked nodes are handed to the CallBack in order, e.g. "14789".
 */
public class Lock9View extends View {

    public interface CallBack {
        void onPatternEntered(String tag);
    }

    /**
     * Centres of nodes 1..9 at indexes 0..8, filled by onSizeChanged.
     */
    private final float[] nodeX = new float[9];
    private final float[] nodeY = new float[9];
    private float nodeRadius;
    /**
     * Linked node numbers 1..9 in linking order, each at most once; cleared on release or cancel.
     */
    private final ArrayList<Integer> path = new ArrayList<Integer>();
    /**
     * Latest touch point, used by onDraw for the line from the last linked node to the finger.
     */
    private float fingerX, fingerY;
    private CallBack callBack;
    protected final Paint nodePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Lock9View(Context context, AttributeSet attrs) {
        super(context, attrs);
        nodePaint.setColor(Color.WHITE);
        linePaint.setColor(Color.WHITE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The grid is a square on the shorter side, centred along the longer one. For a 300x600
        // view: cell 100, left 0, top 150, radius 25, node 1 at (50,200) and node 9 at (250,400).
        float cell = Math.min(w, h) / 3f;
        float left = (w - cell * 3) / 2;
        float top = (h - cell * 3) / 2;
        nodeRadius = cell / 4;
        for (int i = 0; i < 9; i++) {
            nodeX[i] = left + (i % 3 + 0.5f) * cell;
            nodeY[i] = top + (i / 3 + 0.5f) * cell;
        }
        // Stroke widths scale with node size, so the look stays the same at any view size.
        nodePaint.setStrokeWidth(nodeRadius / 6);
        linePaint.setStrokeWidth(nodeRadius / 4);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        fingerX = event.getX();
        fingerY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Batched move events carry intermediate points; checking them too stops a fast
                // swipe from skipping a node it passed over.
                for (int h = 0; h < event.getHistorySize(); h++) {
                    linkNodeAt(event.getHistoricalX(h), event.getHistoricalY(h));
                }
                // Only down and move link nodes, so the point where the finger lifts is never
                // linked.
                linkNodeAt(fingerX, fingerY);
                break;
            case MotionEvent.ACTION_UP:
                // A release that linked nothing, or that comes with no callback set, reports
                // nothing; the path is cleared in every case.
                if (!path.isEmpty() && callBack != null) {
                    StringBuilder tag = new StringBuilder();
                    for (Integer node : path) {
                        tag.append(node);
                    }
                    callBack.onPatternEntered(tag.toString());
                }
                path.clear();
                break;
            case MotionEvent.ACTION_CANCEL:
                path.clear();
                break;
        }
        invalidate();
        // Always claims the event, so a down that missed every node is still followed by its moves
        // and its up.
        return true;
    }

    /**
     * Links the node within reach of the point, once; the first node starts the pattern
     */
    private void linkNodeAt(float x, float y) {
        for (int i = 0; i < 9; i++) {
            // A node is in reach within its radius of the centre, boundary included. At a quarter
            // cell the reach areas cannot overlap, so one point links at most one node.
            if (Math.hypot(x - nodeX[i], y - nodeY[i]) <= nodeRadius && !path.contains(i + 1)) {
                path.add(i + 1);
                if (path.size() == 1) {
                    // Fires once per pattern, on its first node, so a click listener can react
                    // when drawing starts.
                    performClick();
                }
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Lines join consecutive path entries; node numbers are 1-based, hence the -1 to index the
        // arrays.
        for (int i = 1; i < path.size(); i++) {
            int from = path.get(i - 1) - 1;
            int to = path.get(i) - 1;
            canvas.drawLine(nodeX[from], nodeY[from], nodeX[to], nodeY[to], linePaint);
        }
        if (!path.isEmpty()) {
            int last = path.get(path.size() - 1) - 1;
            // Drawn only while a pattern is in progress, since the path is empty after release.
            canvas.drawLine(nodeX[last], nodeY[last], fingerX, fingerY, linePaint);
        }
        for (int i = 0; i < 9; i++) {
            drawNode(canvas, nodeX[i], nodeY[i], nodeRadius, path.contains(i + 1));
        }
    }

    /**
     * Draws one node: a ring, filled once linked. The sibling views give their own look.
     */
    protected void drawNode(Canvas canvas, float x, float y, float radius, boolean linked) {
        // Style is set per node because the same paint draws both the ring and the filled state.
        nodePaint.setStyle(linked ? Paint.Style.FILL : Paint.Style.STROKE);
        canvas.drawCircle(x, y, radius, nodePaint);
    }
}
