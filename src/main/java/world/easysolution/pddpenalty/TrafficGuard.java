/*
 * Draws a traffic guard sprite on a canvas. The constructor loads sixteen bitmaps named guard0 to
 * guard15, sizes them so their height becomes a fifth of the display width, and turns the
 * fractional start position into pixels. drawTrafficGuard then paints the sprite picked by the
 * guard type, centred on that point. freeResources recycles the bitmaps, after which drawing needs
 * a new instance.
 */
package world.easysolution.pddpenalty;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.Display;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

public class TrafficGuard
{
	private Context context;
	private Bitmap bmSpriteGuard[] = new Bitmap[16];

	private float scale = 1.0f;

	private float dx = 0;
	private float dy = 0;
	private float w = 0;
	private float h = 0;

	private float sizeWidth; // half width of bitmap
	private float sizeHeight; // half height of bitmap

	private int trafficGuardType = 0;
	public List<TrafficGuardChange> changes = new ArrayList<TrafficGuardChange>();

	public TrafficGuard(Context c, int guardType, float startingXPos, float startingYPos, List<TrafficGuardChange> changes)
	{
		context = c;
		setTrafficGuardType(guardType);
		this.changes = changes;
		loadTrafficGuard();

		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		w = display.getWidth();
		h = display.getWidth();

		dx = startingXPos * w;
		dy = startingYPos * h;

		int wantedSize = (int) (w * 0.2f);

		// For example, a 1080-pixel-wide display gives wantedSize 216, and a 432-pixel-high sprite
		// then gets scale 0.5; sprite 0 sets the size for all sixteen.
		scale = (1.0f * wantedSize) / (bmSpriteGuard[0].getHeight());

		sizeWidth = bmSpriteGuard[0].getWidth() / 2;
		sizeHeight = bmSpriteGuard[0].getHeight() / 2;
	}

	private void loadTrafficGuard()
	{
		for (int i = 0; i < 16; i++)
		{
			if (bmSpriteGuard[i] == null)
			{
				String stPic = "guard" + i;
				int id = context.getResources().getIdentifier(stPic, "drawable", context.getPackageName());
				bmSpriteGuard[i] = BitmapFactory.decodeResource(context.getResources(), id);
			}
		}
	}

	public void freeResources()
	{
		for (int i = 0; i < 16; i++)
		{
			if (bmSpriteGuard[i] != null)
			{
				bmSpriteGuard[i].recycle();
				bmSpriteGuard[i] = null;
			}
		}
	}

	public void drawTrafficGuard(Canvas canvas)
	{
		Matrix m = new Matrix();
		m.preScale(scale, scale);
		// preTranslate is applied before the scale, so dividing by scale and subtracting the half
		// size puts the sprite's centre at (dx, dy) after scaling. The guard type indexes the
		// sixteen-entry array and must lie in 0 to 15.
		m.preTranslate(dx * (1 / (scale)) - (sizeWidth), dy * (1 / (scale)) - (sizeHeight));
		canvas.drawBitmap(bmSpriteGuard[getTrafficGuardType()], m, null);

	}

	public int getTrafficGuardType()
	{
		return trafficGuardType;
	}

	public void setTrafficGuardType(int trafficGuardType)
	{
		this.trafficGuardType = trafficGuardType;
	}
}
