package run;

import java.util.Random;
import java.util.StringTokenizer;

/**
 * A character's band on the game screen, with its HP, recovery point, love and lines.
 */
public class CharPlaceClass extends PlaceClass{
	String name,inName;
	int hp,pointIndex,loveCount,lovePoints;
	boolean visible=true;
	String say="";
	int itemLove,pointLove,hpUp;
	int[] eventItems;
	String itemSay0,itemSay1,itemSay2,pointsSay,lovePointsSay;
	String[] wanaSays,moveSays;
	Random rnd=new Random();

	public CharPlaceClass(int x,int y,int w,int h){super(x,y,w,h);}
	public void setName(String s){name=s;}
	public void setInName(String s){inName=s;}
	public String getInName(){return inName;}
	/**
	 * A new game: that HP and recovery point, no love, visible, nothing said.
	 */
	public void Clear(int hp,int pointIndex){
		this.hp=hp;this.pointIndex=pointIndex;
		loveCount=0;lovePoints=0;
		visible=true;say="";
	}
	public void ClearNums(int itemLove,int pointLove,int hpUp,int[] eventItems){
		this.itemLove=itemLove;this.pointLove=pointLove;this.hpUp=hpUp;this.eventItems=eventItems;
	}
	public void ClearSay(String item0,String item1,String item2,String pointsSay,String lovePointsSay,String[] wanaSays,String[] moveSays){
		itemSay0=item0;itemSay1=item1;itemSay2=item2;
		this.pointsSay=pointsSay;this.lovePointsSay=lovePointsSay;
		this.wanaSays=wanaSays;this.moveSays=moveSays;
	}
	public int getHpUp(){return hpUp;}
	public int getEventItems(int n){return eventItems[n];}
	/**
	 * The thanks for a gift, which adds itemLove to the love points.
	 */
	public String getGetItemsSay(int item){
		lovePoints+=itemLove;
		for(int i=0;i<eventItems.length;i++){
			if(eventItems[i]==item){return itemSay0;}
		}
		return loveCount==0?itemSay1:itemSay2;
	}
	public String getGetPointsSay(){return pointsSay;}
	/**
	 * The line for a rest at the recovery point, which adds pointLove to the love points.
	 */
	public String getLovePointsSay(){
		lovePoints+=pointLove;
		return lovePointsSay;
	}
	public String getWanaSay(){return wanaSays[rnd.nextInt(wanaSays.length)];}
	public String getMoveSay(){return moveSays[rnd.nextInt(moveSays.length)];}
	public void plusLovePoints(int n){lovePoints+=n;}
	public void plusLoveCount(int n){loveCount+=n;}
	public int getLovePoints(){return lovePoints;}
	public int getLoveCount(){return loveCount;}
	public int getHp(){return hp;}
	public void plusHp(int n){hp+=n;}
	public int getPointIndex(){return pointIndex;}
	public void setPointIndex(int i){pointIndex=i;}
	public boolean isVisible(){return visible;}
	public void setVisible(boolean b){visible=b;}
	public String getSay(){return say;}
	public void setSay(String s){say=s;}
	/**
	 * HP, recovery point, love count, love points and visibility, joined with ",".
	 */
	public String Save(){
		return hp+","+pointIndex+","+loveCount+","+lovePoints+","+visible;
	}
	public void Load(String s){
		StringTokenizer st=new StringTokenizer(s,",");
		hp=Integer.parseInt(st.nextToken());
		pointIndex=Integer.parseInt(st.nextToken());
		loveCount=Integer.parseInt(st.nextToken());
		lovePoints=Integer.parseInt(st.nextToken());
		visible=Boolean.parseBoolean(st.nextToken());
	}
}
