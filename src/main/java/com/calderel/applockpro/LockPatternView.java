/*
 * Turns touches into an ordered list of grid cells and draws that list. onTouchEvent hit-tests
 * each touch point with hitCell, and addCell appends new cells and reports copies to the listener.
 * onDraw paints a path through the chosen dots, plus a line to the finger while a drawing is in
 * progress. The pattern, displayMode and inProgress are shared between touch handling and drawing,
 * and clear resets all three. A drawing ends on finger up with onPatternDetected, and the next
 * finger down clears any leftover pattern.
 */
package com.calderel.applockpro;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3x3 grid of dots; a finger drawn over them makes the pattern.
 */
public class LockPatternView extends View {

	/**
	 * Instances come only from the CELLS table, so identity comparisons, as in List.contains,
	 * match the same dot.
	 */
	public static class Cell {
		public final int row;
		public final int column;

		Cell(int row, int column) {
			this.row = row;
			this.column = column;
		}

		public int getIndex() {
			return(row * 3 + column);
		}
	}

	public enum DisplayMode {
		Correct, Wrong
	}

	public interface OnPatternListener {
		void onPatternStart();

		void onPatternCleared();

		void onPatternCellAdded(List pattern);

		void onPatternDetected(List pattern);
	}

	/**
	 * Cell index i sits at row i / 3 and column i % 3. For example, 5 is row 1, column 2, and
	 * getIndex turns it back into 1 * 3 + 2 = 5.
	 */
	private static final Cell[] CELLS = new Cell[9];

	static {
		for(int i = 0; i < 9; i++)
			CELLS[i] = new Cell(i / 3, i % 3);
	}

	/**
	 * Cells in the order they were touched, each one at most once.
	 */
	private final ArrayList<Cell> pattern = new ArrayList<Cell>();
	private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnPatternListener listener = null;
	private DisplayMode displayMode = DisplayMode.Correct;
	private boolean tactileFeedback = true;
	private boolean inProgress = false;
	private float touchX;
	private float touchY;

	public LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeCap(Paint.Cap.ROUND);
		linePaint.setStrokeJoin(Paint.Join.ROUND);
	}

	public void setOnPatternListener(OnPatternListener listener) {
		this.listener = listener;
	}

	public void setTactileFeedbackEnabled(boolean enabled) {
		tactileFeedback = enabled;
	}

	public void setDisplayMode(DisplayMode mode) {
		displayMode = mode;
		invalidate();
	}

	public void clear() {
		pattern.clear();
		displayMode = DisplayMode.Correct;
		inProgress = false;
		invalidate();
	}

	private float cellSize() {
		// One third of the shorter side, so the grid is square; a view 900 wide and 600 high gets
		// cells of 200.
		return(Math.min(getWidth(), getHeight()) / 3f);
	}

	private float centerX(Cell cell) {
		return(getPaddingLeft() + (cell.column + 0.5f) * cellSize());
	}

	private float centerY(Cell cell) {
		return(getPaddingTop() + (cell.row + 0.5f) * cellSize());
	}

	//손가락 아래의 점을 찾는다: 점 둘레 칸의 안쪽 70% 안에서만 잡힌다.
	private Cell hitCell(float x, float y) {
		// The size is zero before layout, and then no touch can hit a cell.
		float size = cellSize();
		if(size <= 0)
			return(null);
		// Uses floor rather than a cast, so points left of or above the grid give -1 and are
		// rejected. A cast would round them to 0.
		int column = (int)Math.floor((x - getPaddingLeft()) / size);
		int row = (int)Math.floor((y - getPaddingTop()) / size);
		if(row < 0 || row > 2 || column < 0 || column > 2)
			return(null);
		Cell cell = CELLS[row * 3 + column];
		// The touch must lie within 35% of the cell size from the dot's center on both axes. With
		// a cell of 200 that is a 140 by 140 square around the dot, so touches in the gaps between
		// dots add nothing.
		float reach = size * 0.35f;
		if(Math.abs(x - centerX(cell)) > reach || Math.abs(y - centerY(cell)) > reach)
			return(null);
		return(cell);
	}

	private void addCell(Cell cell) {
		// A null from a miss and a repeat visit are both ignored, so passing back over a dot does
		// not add it twice.
		if(cell == null || pattern.contains(cell))
			return;
		pattern.add(cell);
		if(tactileFeedback)
			performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
				HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
		if(listener != null)
			listener.onPatternCellAdded(new ArrayList<Cell>(pattern));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(!isEnabled())
			return(false);
		touchX = event.getX();
		touchY = event.getY();
		switch(event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// A leftover pattern, such as one shown in Wrong mode, is removed when a new
				// drawing begins.
				if(!pattern.isEmpty()) {
					clear();
					if(listener != null)
						listener.onPatternCleared();
				}
				displayMode = DisplayMode.Correct;
				inProgress = true;
				if(listener != null)
					listener.onPatternStart();
				addCell(hitCell(touchX, touchY));
				break;
			case MotionEvent.ACTION_MOVE:
				// Historical points batched into this event are hit-tested too, so a fast swipe
				// still picks up a dot lying between two reported positions.
				for(int i = 0; i < event.getHistorySize(); i++)
					addCell(hitCell(event.getHistoricalX(i), event.getHistoricalY(i)));
				addCell(hitCell(touchX, touchY));
				break;
			case MotionEvent.ACTION_UP:
				inProgress = false;
				// A tap that hit no dot reports nothing.
				if(!pattern.isEmpty() && listener != null)
					listener.onPatternDetected(new ArrayList<Cell>(pattern));
				break;
			case MotionEvent.ACTION_CANCEL:
				clear();
				if(listener != null)
					listener.onPatternCleared();
				break;
		}
		// Every handled event redraws, because the trailing line follows touchX and touchY.
		invalidate();
		return(true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Shrinks the larger side to match the smaller one; 1080 by 1500 becomes 1080 by 1080.
		int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
		setMeasuredDimension(size, size);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float size = cellSize();
		// Wrong mode gives the path and the chosen dots one color and every other mode another;
		// unchosen dots use a third color.
		int color = displayMode == DisplayMode.Wrong ? 0xFFE53935 : 0xFF42A5F5;
		if(!pattern.isEmpty()) {
			Path path = new Path();
			for(int i = 0; i < pattern.size(); i++) {
				Cell cell = pattern.get(i);
				if(i == 0)
					path.moveTo(centerX(cell), centerY(cell));
				else
					path.lineTo(centerX(cell), centerY(cell));
			}
			// While the finger is down, the path runs on to it, showing where the next dot would
			// join.
			if(inProgress)
				path.lineTo(touchX, touchY);
			linePaint.setColor(color);
			linePaint.setStrokeWidth(size * 0.08f);
			canvas.drawPath(path, linePaint);
		}
		for(Cell cell : CELLS) {
			boolean selected = pattern.contains(cell);
			dotPaint.setColor(selected ? color : 0xFF9E9E9E);
			// Chosen dots are drawn larger, at 0.16 of the cell size against 0.1.
			canvas.drawCircle(centerX(cell), centerY(cell), size * (selected ? 0.16f : 0.1f), dotPaint);
		}
	}
}
