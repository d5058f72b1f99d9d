/*
 * Screen rectangle with a half-open overlap test.
 */
package run;

public class PlaceClass{
	int x,y,w,h;

	public PlaceClass(int x,int y,int w,int h){
		this.x=x;this.y=y;this.w=w;this.h=h;
	}
	public int getX(){return x;}
	public int getY(){return y;}
	public int getWidth(){return w;}
	public int getHeight(){return h;}
	/**
	 * True when the rectangle x,y,w,h overlaps this one.
	 */
	public boolean Check(int x,int y,int w,int h){
		// Edges that only touch do not count: a 1x1 box at x=350 misses a slot at x=300 of width
		// 50.
		return x<this.x+this.w&&this.x<x+w&&y<this.y+this.h&&this.y<y+h;
	}
}
