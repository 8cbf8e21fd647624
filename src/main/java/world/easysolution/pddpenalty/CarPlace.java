/*
 * Holds arrow bitmaps as public fields for callers to set and read; it has no logic.
 */
package world.easysolution.pddpenalty;

import android.graphics.Bitmap;

public class CarPlace {

	public Bitmap bmArrow;
	public Bitmap bmArrowReverse;
	public Bitmap bmArrowBackground1;
	public Bitmap bmArrowBackground2;
	public Bitmap bmArrowReverseBackground;
	
	public Bitmap bmArrowExit;	
	
	public CarPlace(){
		
	}
	
}
