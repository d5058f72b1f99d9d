/*
 * Holds an item's name, set, effect text and numeric effect, all set by the constructor and read
 * through getters.
 */
package run;

public class ItemClass{
	String name,set,strEffect;
	int effect;

	public ItemClass(String name,String set,String strEffect,int effect){
		this.name=name;this.set=set;this.strEffect=strEffect;this.effect=effect;
	}
	public String getName(){return name;}
	public String getSet(){return set;}
	public String getStrEffect(){return strEffect;}
	public int getEffect(){return effect;}
}
