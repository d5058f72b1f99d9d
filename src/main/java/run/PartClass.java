/*
 * Holds two index arrays, points and items, which are kept rather than copied and read by
 * position.
 */
package run;

public class PartClass{
	int[] points;
	int[] items;

	public PartClass(int[] points,int[] items){
		this.points=points;this.items=items;
	}
	public int getPointIndex(int i){return points[i];}
	public int getItemIndex(int i){return items[i];}
}
