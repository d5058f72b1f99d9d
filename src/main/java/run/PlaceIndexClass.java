/*
 * Rectangle holding one index that starts at -1 and is saved and loaded as decimal text.
 */
package run;

public class PlaceIndexClass extends PlaceClass{
	int index=-1;

	public PlaceIndexClass(int x,int y,int w,int h){super(x,y,w,h);}
	public int getIndex(){return index;}
	public void setIndex(int i){index=i;}
	public String Save(){return ""+index;}
	public void Load(String s){index=Integer.parseInt(s);}
}
