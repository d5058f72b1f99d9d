/*
 * Runs a small game on one panel with three states: a title screen, scripted text events and a
 * turn-based walk of MAX_KM kilometres. allLoad builds the route, the characters, the item tables
 * and the images, then starts a background thread. That thread's run loop calls runTitle, runEvent
 * or runGame according to eveflag, and the mouse handlers send input by the same flag. Events read
 * script lines through fr and type them into three text blocks, and script commands switch to
 * other events, the game or the title. paintComponent draws the current state into an off-screen
 * image and then copies it to the screen, while Save and Load keep progress in a seven-line text
 * file.
 */
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.image.CropImageFilter;
import java.awt.image.FilteredImageSource;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.JTextField;

import run.CharPlaceClass;
import run.ItemClass;
import run.PartClass;
import run.PlaceClass;
import run.PlaceIndexClass;
import run.filereadme;
import run.moto;

class AppletPanel extends moto{

	/**
	 * Only sets starting values; nothing is loaded or shown until allLoad runs, and eveflag 0
	 * equals EVENT until newTitle sets TITLE.
	 */
	public AppletPanel(){
		MoveImg=new Image[2];
		TitleImg=new Image[2];
		SaveImg=new Image[2];
		SaveKm=0;
		// One route entry per km from 0 to MAX_KM-1, so Km is a valid index only below MAX_KM;
		// eveGamePressed starts the ending as soon as Km reaches MAX_KM, before it indexes Parts.
		Parts=new PartClass[MAX_KM];
		PartsPoints=new PlaceIndexClass[6];
		PartsItems=new PlaceIndexClass[6];
		CharsItems=new PlaceIndexClass[6];
		EventCharsIndex=0;
		CharsFaceImg=new Image[5][4];
		CharsFaceImgAll=new Image[3];
		FaceImgPoint1=-1;
		FaceImgPoint2=-1;
		Chars=new CharPlaceClass[MAX_CHARS];
		CharsCount=0;
		WanaPar=0;
		WanaPoint=-1;
		Wanas=new ItemClass[6];
		DaiFlag=false;
		PointsDropIndex=-1;
		Points=new ItemClass[6];
		PointsImg=new Image[Points.length];
		ItemsDropIndex=-1;
		Items=new ItemClass[17];
		ItemsImg=new Image[Items.length];
		MapImg=new Image[5];
		WhatName="";
		WhatSet="";
		LabelPosIndex=0;
		LabelIndex=0;
		// Three text blocks drawn 200 pixels apart, each with LABEL_INDEX_MAX lines; entries stay
		// null until LabelClear fills them with empty strings.
		strLabel=new String[3][LABEL_INDEX_MAX];
		s="";
		maes="";
		strflag=true;
		eveflag=0;
		ranflag=true;
		goflag=false;
		timeflag=false;
		// Tracker ids come from trindex, so every image added through addTr gets its own id.
		tracker=new MediaTracker(this);
		trindex=0;
		fontsize=15;
		btbgcolor=new Color(0,0,0);
		btforecolor=new Color(100,0,0);
		bgcolor=new Color(0,0,0);
		bggotocolor=new Color(55,65,255);
		fontcolor=new Color(255,255,255);
		skipflag=false;
		keyflag=false;
		imgflag=false;
		clickflag=false;
		skipcount=0;
		newtime=0;
		uptime=0;
		jdgtime=0;
		newDate=new Date();
		imageURL=null;
		faceURL=null;
		iconURL=null;
	}

	/**
	 * Must run once to set the game up; it ends with newTitle and then start, so the loop begins
	 * on the title screen. The resource folders are set first because every getImage call below
	 * prefixes them.
	 */
	public void allLoad(){
		imageURL="img/";
		faceURL="face/";
		iconURL="icon/";
		// A null layout lets TxtBox keep the absolute bounds set below.
		setLayout(null);

		TxtBox=new JTextField("");
			add(TxtBox);
		TxtBox.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, new Color(0xffffff)));
		TxtBox.setBackground(new Color(0x000000));
		TxtBox.setForeground(new Color(0xffffff));
		TxtBox.setBounds(200,300,200,20);
		TxtBox.setOpaque(false);
		MoveButton=new PlaceClass(200,200,100,50);
		TitleButton=new PlaceClass(200,250,50,50);
		SaveButton=new PlaceClass(250,250,50,50);
		LoadButton=new PlaceClass(200,200,100,100);
		NewButton=new PlaceClass(300,200,100,100);

		// Per-point counters for the route loop below; only the first six entries are used, one
		// per point type.
		int[] pointCount=new int[Items.length];
		int[] pointReload=new int[Items.length];
		pointCount[0]=1;
		pointCount[1]=150;
		pointReload[1]=150;
		pointCount[2]=10;
		pointCount[3]=5;
		pointCount[4]=3;
		pointCount[5]=1;
		// Builds the fixed 300-km route. Slot j of points holds point j on the kms where schedule j
		// fires, and -1 otherwise, so a point slot only ever holds its own index or -1.
		for(int i=0;i<Parts.length;i++){
			int[] points={-1,-1,-1,-1,-1,-1};
			int[] items={-1,-1,-1,-1,-1,-1};
			//0kmの区間には何も置かない
			if(i!=0){
				int j=0;
				// Point 0 lies on kms 1, 2, 4, 8, 16, 32, 64, 128 and 256, because its target
				// doubles each time it is met.
				if(pointCount[j]==i){pointCount[j]=pointCount[j]*2;points[j]=j;}
				j++;
				// Point 1 counts down each km, and on reaching 0 its next wait is half the last
				// reload plus 2. It therefore appears at kms 151, 229, 270 and 293 and not again
				// before 300.
				if(pointCount[j]==0){pointCount[j]=pointReload[j]=(pointReload[j]/2)+2;points[j]=j;}else{pointCount[j]-=1;}
				j++;
				// Point 2 keeps a fixed count of 10, so it lies on every km divisible by 10.
				if(i%pointCount[j]==0){points[j]=j;}
				j++;
				// Points 3 to 5 count down and then alternate a short and a long reload. Point 3
				// starts with 5 while pointReload is still 0, so it lands at kms 6, 12, 33, 39, 60 and
				// so on.
				if(pointCount[j]==0){sys("1:"+i);pointCount[j]=pointReload[j]==5?20:5;pointReload[j]=pointCount[j];points[j]=j;}else{pointCount[j]-=1;}
				j++;
				// Point 4 starts at 3 with reload 0 and then alternates waits of 3 and 40, landing
				// at kms 4, 8, 49, 53, 94, 98 and so on.
				if(pointCount[j]==0){pointCount[j]=pointReload[j]==3?40:3;pointReload[j]=pointCount[j];points[j]=j;}else{pointCount[j]-=1;}
				j++;
				// Point 5 alternates waits of 1 and 60, landing at kms 2, 4, 65, 67, 128, 130 and
				// so on.
				if(pointCount[j]==0){sys("1:"+i);pointCount[j]=pointReload[j]==1?60:1;pointReload[j]=pointCount[j];points[j]=j;}else{pointCount[j]-=1;}
				// Each of the six item slots on its own gets an index from ran(Items.length) when
				// ran(100) is at most 30, and otherwise stays empty. The points follow fixed
				// schedules, but the items differ each time allLoad runs.
				for(j=0;j<items.length;j++){
					if(ran(100)<=30){items[j]=ran(Items.length);}else{items[j]=-1;}
				}
			}
			// Km 0 skips all of the above, so every one of its slots is -1.
			Parts[i]=new PartClass(points,items);
		}

		// Route point slots, route item slots and carried item slots sit in rows of 50-pixel boxes
		// starting at x 300, at y 200, 250 and 350.
		for(int i=0;i<PartsPoints.length;i++){
			PartsPoints[i]=new PlaceIndexClass(300+(i*50),200,50,50);
			PartsItems[i]=new PlaceIndexClass(300+(i*50),250,50,50);
			CharsItems[i]=new PlaceIndexClass(300+(i*50),350,50,50);
		}

		for(int i=0;i<Chars.length;i++){
			// Character areas are 200 pixels high at y 0 and 400, and as wide as the panel is when
			// allLoad runs.
			Chars[i]=new CharPlaceClass(0,i*2*200,getWidth(),200);
		}
		Chars[CHARS_ORU].setName("オール"); 
		Chars[CHARS_RIFA].setName("リファ"); 
		// These inner names are what speaker lines in scripts are matched against in runEvent.
		Chars[CHARS_ORU].setInName("oru"); 
		Chars[CHARS_RIFA].setInName("rifa"); 

		String[] oruMoveSays={
			"少し疲れてきたな…","大丈夫か？疲れてないか？",
			"足元、気をつけて","なにかあったか？",
			"暗いな、しかし","…大丈夫か？",
		};
		String[] oruWanaSays={
			"うっ","大丈夫か！！","平気か！！？",
			"ぐっ","くそっ罠が…",
			"生きてるかー！！？",
		};
		String[] rifaMoveSays={
			"ごめんなさい、疲れた…","ごめんなさい、大丈夫です",
			"なにかあるかな…","ごめんなさい、平気ですか？",
			"暗い…怖い…","きゃっ…あ、レシ君か…",
		};
		String[] rifaWanaSays={
			"痛いっ","あ…あ…","はぁ、はぁ…","うう","レシ君、平気！？","うう…",
		};
		Chars[CHARS_ORU].ClearSay("ありがとう、嬉しいよ","…ありがとう","ありがとう",
				"なんだか、こいつが愛しくなってきた→","ああ、癒される…",
				oruWanaSays,oruMoveSays);
		Chars[CHARS_RIFA].ClearSay("くれるの？ありがとう","あ、ありがとう","ありがとう…",
				"なんだか僕、このごろこれが好き→","あ…好きなものがある…",
				rifaWanaSays,rifaMoveSays);
		// One entry per affection level 0 to 4 gives the item index that must be carried for that
		// level's event; the item is used up when the event fires, and -1 needs no item.
		int[] oruEventItems=new int[]{
				0,7,-1,0,2,
		};
		int[] rifaEventItems=new int[]{
				1,1,2,3,1,
		};
		Chars[CHARS_ORU].ClearNums(5,4,70,oruEventItems);
		Chars[CHARS_RIFA].ClearNums(3,15,50,rifaEventItems);

		int j=0,i=0;
		// Trap table indexed by Km/50, so kms 0 to 49 use entry 0 and kms 250 to 299 use entry 5;
		// the last argument is the base damage.
		Wanas[j]=new ItemClass("槍","上から槍が降ってきた！！","体力減少",50);j++;
		Wanas[j]=new ItemClass("石","上から石が降ってきた！！","体力減少",70);j++;
		Wanas[j]=new ItemClass("落とし穴","急に落とし穴が開いた！！","体力減少",90);j++;
		Wanas[j]=new ItemClass("巨大鎌","巨大な鎌が振り被ってきた！！","体力減少",110);j++;
		Wanas[j]=new ItemClass("熱湯","熱湯が流れてきた！！","体力減少",150);j++;
		Wanas[j]=new ItemClass("巨大虫","巨大虫が襲ってきた！","体力減少",200);j++;
		i=-1;
		// Point slot i always shows Points[i], so this order must match the route schedules above
		// and the icon files point0 to point5.
		Points[++i]=new ItemClass("骨","何かの骨","Point",0);
		Points[++i]=new ItemClass("空","透き間から見える空","Point",0);
		Points[++i]=new ItemClass("水晶石","綺麗な石","Point",0);
		Points[++i]=new ItemClass("花","綺麗な花","Point",0);
		Points[++i]=new ItemClass("絵","誰かの落書き","Point",0);
		Points[++i]=new ItemClass("茸","茶色い茸","Point",0);
		i=0;
		// The third argument picks the effect in eveGamePressed: Hp heals by the value, HpDown
		// multiplies it by ran(3)-1, and the rest give ran(5). A See item's value is a point index
		// that paintGame marks on the map preview.
		Items[i]=new ItemClass("青石","青っぽい石","Event",0);i++;
		Items[i]=new ItemClass("赤石","赤っぽい石","Event",0);i++;
		Items[i]=new ItemClass("ライター","少しだけど、油が残ってる","Event",0);i++;
		Items[i]=new ItemClass("花の種","植えれば花が出るかな？","Event",0);i++;
		Items[i]=new ItemClass("泥水","のどの渇きを潤す","Hp",10);i++;
		Items[i]=new ItemClass("水","のどの渇きを潤す","Hp",20);i++;
		Items[i]=new ItemClass("草","空腹を満たす","Hp",30);i++;
		Items[i]=new ItemClass("薬草","傷を癒す","Hp",50);i++;
		Items[i]=new ItemClass("虫骨","骨の好きな虫","See",0);i++;
		Items[i]=new ItemClass("虫空","空の好きな虫","See",1);i++;
		Items[i]=new ItemClass("虫水晶","水晶の好きな虫","See",2);i++;
		Items[i]=new ItemClass("虫花","花の好きな虫","See",3);i++;
		Items[i]=new ItemClass("虫絵","絵の好きな虫","See",4);i++;
		Items[i]=new ItemClass("虫石","石の好きな虫","See",5);i++;
		Items[i]=new ItemClass("変なキノコ","食べられるかな？","HpDown",100);i++;
		Items[i]=new ItemClass("何かの肉","食べられるかな？","HpDown",130);i++;
		Items[i]=new ItemClass("変な草","なんだろう、これ…","HpDown",150);i++;

		// Face files are named by group and then expression, so face/12.jpg is group 1, expression
		// 2; every image goes to the tracker, so painting waits for all of them.
		for(i=0;i<CharsFaceImg.length;i++){
			for(int i2=0;i2<CharsFaceImg[i].length;i2++){
				CharsFaceImg[i][i2]=getImage(faceURL,""+i+""+i2+faceExp);addTr(CharsFaceImg[i][i2]);
			}
		}
		for(i=0;i<ItemsImg.length;i++){
			ItemsImg[i]=getImage(iconURL,"item"+i+iconExp);addTr(ItemsImg[i]);
		}
		for(i=0;i<PointsImg.length;i++){
			PointsImg[i]=getImage(iconURL,"point"+i+iconExp);addTr(PointsImg[i]);
		}
		for(i=0;i<MapImg.length;i++){
			MapImg[i]=getImage(iconURL,"map"+i+iconExp);addTr(MapImg[i]);
		}
		// The move, title and save buttons each have an idle image at 0 and a hover image at 1.
		for(i=0;i<2;i++){
			MoveImg[i]=getImage(iconURL,"move"+i+iconExp);
			TitleImg[i]=getImage(iconURL,"fin"+i+iconExp);
			SaveImg[i]=getImage(iconURL,"save"+i+iconExp);
			addTr(MoveImg[i]);
			addTr(TitleImg[i]);
			addTr(SaveImg[i]);
		}

		// NoFaceImg is not added to the tracker, so the loading screen does not wait for it.
		NoFaceImg=getImage(faceURL,"noface"+faceExp);

		addMouseListener(this);
		addMouseMotionListener(this);
		// Scripts are read from txt/ with the .dat extension.
		fr=new filereadme("txt/",txtExp);
		newTitle();
		start();

	}

	/**
	 * The off-screen image is created once, at the first paint, with the panel size at that
	 * moment. Until every tracked image has loaded, a flickering loading screen replaces the state
	 * drawers, so those drawers can rely on their images being present.
	 */
	public void paintComponent(Graphics g){
		super.paintComponent(g);
		if(image==null){
			image = createImage(getWidth(), getHeight());//ダブルバッファ用のイメージを生成する
			gr    = image.getGraphics();           //Graphicインスタンスを取得
		}

		// checkAll(true) also starts loading any tracked image that has not started yet.
		if(!tracker.checkAll(true)){
			setFont(12+ran(5));
			gr.setColor(new Color(ran(40),0,0));
			gr.fillRect(0,0,getWidth(),getHeight());
			gr.setColor(new Color(255,0,0));
			gr.drawString("Now Loading",300,300);
		}else{
			if(eveflag==GAME){
				paintGame();
			}else if(eveflag==TITLE){
				paintTitle();
			}else if(eveflag==EVENT){
				paintEvent();
			}else{
				gr.drawString("Hellow World!!",10,10);
			}
		}

		g.drawImage(image, 0, 0, this); //ダブルバッファの内容をコンポーネントに描画する                                                      
	}

	/**
	 * Copies the source rectangle (x2,y2,w2,h2) of img into the destination rectangle
	 * (x1,y1,w1,h1) of the buffer, scaling when the sizes differ.
	 */
	public void drawImage2(Image img,int x1,int y1,int w1,int h1,int x2,int y2,int w2,int h2){
			gr.drawImage(img,  x1,y1,x1+w1,y1+h1,//貼り付け領域の大きさ
					x2,y2,x2+w2,y2+h2, //画像の切り出し位置
					this);
	}


	/***********************
	* サ〜ウン〜ド
	*/
	public void startSound(){}
	public void stopSound(){}
	public void closeSound(){}
	/***********************
	* 入力系
	*/
	public void actionPerformed(ActionEvent e) {
		// Component actions are forwarded only during the game; on the title they are ignored.
		if(eveflag==TITLE){
		}else if(eveflag==GAME){
			eveGame(e.getSource());
		}
	}
	public void mouseEntered(MouseEvent e){
	}
	public void mouseExited(MouseEvent e){
		if(eveflag==GAME){
			eveGameExited(e);
		}
	}
	public void mouseMoved(MouseEvent e){
		if(eveflag==GAME){
			eveGameMoved(e);
		}else if(eveflag==TITLE){
			eveTitleMoved(e);
		}
	}
	public void mouseDragged(MouseEvent e){
		if(eveflag==GAME){
			eveGameDragged(e);
		}
	}
	/**
	 * During an event a press starts the hold count and the release advances the text; in the
	 * other states the state's own handler gets the press.
	 */
	public void mousePressed(MouseEvent e){
		if(eveflag==EVENT){
			eveEventPressed(e);
		}else if(eveflag==GAME){
			eveGamePressed(e);
		}else if(eveflag==TITLE){
			eveTitlePressed(e);
		}
	}
	public void mouseReleased(MouseEvent e){
		if(eveflag==EVENT){
			eveEventReleased(e);
		}else if(eveflag==GAME){
			eveGameReleased(e);
		}
	}

	/***********************
	* イベント系
	*/
	public void newEvent(String di){newEvent(di,"");}
	/**
	 * Resets all text and face state, loads the optional full-screen image img/<img>.dat and opens
	 * script di. Setting eveflag last hands control to runEvent. An empty img sets cg to null.
	 */
	public void newEvent(String di,String img){
		if(!img.equals("")){cg=getImage(imageURL,img+imgExp);addTr(cg);}else{cg=null;}
		sys("--------------------!!newEvent");
		sys(di+" open");
		imgflag=false;
		WanaPoint=-1;
		LabelIndex=0;
		LabelPosIndex=0;
		FaceImgPoint2=-1;
		FaceImgPoint1=-1;

		clickflag=false;
		keyflag=false;
		skipflag=false;
		skipcount=0;
		s="";
		strflag=true;
		maes="  ";
		// strLabel.length is 3, the same as CharsFaceImgAll, so each block's face and text are
		// reset together.
		for(int i=0;i<strLabel.length;i++){
			CharsFaceImgAll[i]=NoFaceImg;
			LabelClear(i);
		}

		// The file is opened before the state switch, so the run loop's next runEvent reads from
		// the new script.
		fr.openFile(di);
		eveflag=EVENT;
	}
	/**
	 * Typewriter effect: appends s one character at a time with a 1 ms pause and a repaint for
	 * each, unless skipping, when the whole line replaces the block line at once. It needs the
	 * target line to be non-null, which LabelClear guarantees.
	 */
	synchronized void plusStr(){
		if(!skipflag){
			for(int i=0;i<s.length();i++){
				strLabel[LabelPosIndex][LabelIndex]+=s.substring(i,i+1);
				sleepThread(1);
				repaint();
			}
		}else{
			strLabel[LabelPosIndex][LabelIndex]=s;
		}
	}
	/**
	 * Empties every line of block i, so paintEvent draws the block blank.
	 */
	public void LabelClear(int i){
		sys("●クリアー"+i);
		for(int k=0;k<strLabel[i].length;k++){strLabel[i][k]="";}
	}
	/**
	 * Called again and again by the run loop, and each call shows at most one screen line. With
	 * imgflag set it waits for a release. With keyflag set (after a full page, a blank line or the
	 * end) it also waits, but a press held for 100 calls sets skipflag, so the text keeps flowing
	 * without a release.
	 */
	public synchronized void runEvent(){
		if(imgflag){
		}else if(keyflag&&!skipflag){
			if(clickflag&&!skipflag){
				skipcount++;
				if(skipcount>=100){
					skipcount=0;skipflag=true;     
				}
			}
		}else{
			// s holds the end marker only after the end line was read and a release was seen, so
			// the event closes and the game resumes.
			if(s.equals(fr.getEnd())){
				endEvent();
				newGame();
				return;
			}
			// LabelIndex -1 means the previous step began a new page or speaker, so this increment
			// makes it 0 and the block is cleared further down.
			LabelIndex++;
			// The fifth line is filled, so the method waits for a release before starting the
			// block over.
			if(LabelIndex>=LABEL_INDEX_MAX){
				sys("MAX：改ページ！");
				LabelIndex=-1;
				skipcount=0;
				keyflag=true;
				return;
			}
			// strflag false means maes still holds the unshown rest of a long line, so no new line
			// is read.
			if(strflag){
				String[] ss=new String[]{"","","","","",};
				sys(LabelPosIndex+":"+LabelIndex+" = "+maes);
				maes=fr.readLine();
				// A blank script line ends the page and waits for a release.
				if(maes.equals("")){
					sys("改行：改ページ!!"+maes);
					LabelIndex=-1;
					skipcount=0;
					keyflag=true;
					return;
				}else if(maes.equals(fr.getEnd())){
					s=fr.getEnd();
					skipcount=0;
					keyflag=true;       
					return;
				}else if(maes.indexOf("-")>=0){
					StringTokenizer st=new StringTokenizer(maes,"-");
					int j=0;
					while(st.hasMoreTokens()){
						ss[j]=st.nextToken();
						j++;
					}
					if(ss[1].equals("")){FaceImgPoint2=1;}else{
						//依存値
						FaceImgPoint2=Integer.parseInt(ss[1]);
					}
					// The labelled block lets a match in Chars skip the fixed names below. An
					// unknown name changes only FaceImgPoint2, so the previous block and group
					// stay in use.
					FaceIdSet:{
						for(int k=0;k<Chars.length;k++){
							if(ss[0].equals(Chars[k].getInName())){
								sys("Char："+k+":"+Chars[k].getInName()+"改ページ");
								if(k==CHARS_ORU){LabelPosIndex=0;}else{LabelPosIndex=2;}
								LabelIndex=-1;
								FaceImgPoint1=k;
								break FaceIdSet;
							}
						}
						//依存値
						if(ss[0].equals("resi")){
							sys("Char：resi 改ページ");
							FaceImgPoint1=2;
							LabelPosIndex=1;
							LabelIndex=-1;
						}else if(ss[0].equals("ana")){
							sys("Char：ana 改ページ");
							FaceImgPoint1=-1;
							LabelPosIndex=1;
							LabelIndex=-1;
						}else if(ss[0].equals("kil")){
							sys("Char：-kil 改ページ");
							FaceImgPoint1=3;
							LabelPosIndex=1;
							LabelIndex=-1;
						}else if(ss[0].equals("myu")){
							sys("Char：-kil 改ページ");
							FaceImgPoint1=4;
							LabelPosIndex=0;
							LabelIndex=-1;
						}
					}
					// An image is picked only when the group lies inside CharsFaceImg and the face
					// is not negative; ana sets the group to -1, so it always shows NoFaceImg.
					if(FaceImgPoint1<CharsFaceImg.length&&FaceImgPoint1>=0&&FaceImgPoint2>=0){
						sys("■■■■イメージ！！"+LabelPosIndex+":"+FaceImgPoint1+"/"+FaceImgPoint2);
						CharsFaceImgAll[LabelPosIndex]=CharsFaceImg[FaceImgPoint1][FaceImgPoint2];
					}else{CharsFaceImgAll[LabelPosIndex]=NoFaceImg;}
					return;
				}else if(maes.indexOf(">")>=0){
					StringTokenizer st=new StringTokenizer(maes,">");
					int j=0;
					while(st.hasMoreTokens()){
						ss[j]=st.nextToken();
						j++;
					}
					sys("jdg:"+j+"/"+ss[0]+"/"+ss[1]);
					//依存値
					if(ss[0].equals("ending")){
						endEvent();
						newEvent("end");
						return;
					}else if(ss[0].equals("jdg")){
						// Picks the ending: CHARS_ORU is checked first, so if both characters
						// reach level 4 with 500 points, its ending is chosen.
						bgcolor=bggotocolor;
						if(Chars[CHARS_ORU].getLoveCount()>=4&&Chars[CHARS_ORU].getLovePoints()>=500){
							endEvent();
							newEvent("0good","0good");
						}else if(Chars[CHARS_RIFA].getLoveCount()>=4&&Chars[CHARS_RIFA].getLovePoints()>=500){
							endEvent();
							newEvent("1good","1good");
						}else{
							endEvent();
							newEvent("good_bad");
						}
						return;
					}else if(ss[0].equals("jdg2")){
						bgcolor=bggotocolor;
						if(Chars[CHARS_ORU].getLoveCount()>=4&&Chars[CHARS_ORU].getLovePoints()>=500){
							endEvent();
							newEvent("0good2");
						}else if(Chars[CHARS_RIFA].getLoveCount()>=4&&Chars[CHARS_RIFA].getLovePoints()>=500){
							endEvent();
							newEvent("1good2");
						}else{
							endEvent();
							newEvent("good2_bad");
						}
						return;
					}else if(ss[0].equals("end")){
						endEvent();
						newTitle();
						return;
					}else if(ss[0].equals("game")){
						repaint();
						endEvent();
						newGame();
						return;
					}else if(ss[0].equals("title")){
						repaint();
						endEvent();
						newTitle();
						return;
					}else if(ss[0].equals("img")){
						imgflag=true;
						clickflag=false;
						skipflag=false;
						skipcount=0;
						repaint();
						return;
					}else{
						newEvent(ss[0]);
						return;
					}
				}
			}
			// The first line of a block wipes the block before writing to it.
			if(LabelIndex==0){LabelClear(LabelPosIndex);}

			// Long lines are cut: a 60-character line is shown as 25, 25 and then 10 characters
			// over three calls, with strflag false until the last piece.
			s=maes;

			//1行は25文字まで、残りは次の行へ
			if(s.length()>TXT_LEN){
				strflag=false;
				maes=s.substring(TXT_LEN);
				s=s.substring(0,TXT_LEN);
				sys("chg: "+"\nString>> "+s+" \nBackup>> "+maes);
			}else{
				strflag=true;
				sys("get: "+"\nBackup>> "+maes);
			}
			plusStr();

		}
		// Sets the pace for every path through the method except those that return early.
		sleepThread(10);
		repaint();
	}
	/**
	 * Same hold counting as the waiting branch of runEvent: 100 counted calls with the mouse down
	 * turn skipping on.
	 */
	public void runClick(){
		if(clickflag&&!skipflag){
			skipcount++;
			if(skipcount>=100){
				skipcount=0;skipflag=true;
			}
		}
	}
	public void eveEventPressed(MouseEvent e){
		clickflag=true;
	}
	/**
	 * The release is the signal to go on: clearing keyflag resumes the text, clearing imgflag
	 * hides the image, and skipping stops until another long hold.
	 */
	public void eveEventReleased(MouseEvent e){
		keyflag=false;
		clickflag=false;
		if(imgflag){
			imgflag=false;
		}else{
		}
		skipflag=false;skipcount=0;
	}
	/**
	 * Block i sits 200 pixels below the one before, with its face at the left and its text from x
	 * 200. Lines are 30 pixels apart because fontsize stays 15. Drawing each line three times with
	 * one-pixel offsets makes it thicker, and the first null line ends the block.
	 */
	public void paintEvent(){
		if(imgflag){
			// ran(2) shifts x a little on each frame, so the image shakes.
			gr.drawImage(cg,ran(2),0,getWidth(),getHeight(),this);
		}else{
			gr.setColor(bgcolor);
			gr.fillRect(0,0,getWidth(),getHeight());
			int yad=200;
			setFont(20);
			gr.setColor(fontcolor);
			for(int i=0;i<strLabel.length;i++){
				int x=yad;
				int y=yad*i;
				if(CharsFaceImgAll[i]!=null){
					gr.drawImage(CharsFaceImgAll[i],0,i*yad,null);
				}
				for(int i2=0;i2<strLabel[i].length;i2++){
					if(strLabel[i][i2]!=null){
						String line=strLabel[i][i2];
						gr.drawString(line,x-1,y+((i2+1)*fontsize*2));
						gr.drawString(line,x,y+((i2+1)*fontsize*2)-1);
						gr.drawString(line,x,y+((i2+1)*fontsize*2));
					}else{break;}
				}
			}
		}
	}

	/**
	 * runEvent calls this hook before each change of state; here it does nothing.
	 */
	public void endEvent(){}

	/***********************
	* タイトル系
	*/
	public void newTitle(){
		// A save file is looked for on every return to the title, so the Load button also reflects
		// a save made during play.
		sys("--------------------!!newTitle");
		SaveF=(new File(save_file)).exists();
		cg=getImage(imageURL,"ttl"+imgExp);addTr(cg);
		eveflag=TITLE;
		// TxtBox is shown only on the title, and endTitle hides it on the way out.
		TxtBox.setVisible(true);
		TxtBox.setText("");
		repaint();
	}
	/**
	 * The title needs no work each loop; sleepTime holds the loop back by about 10 ms.
	 */
	public void runTitle(){sleepTime(10);}
	public void endTitle(){
		TxtBox.setVisible(false);
	}
	public void eveTitleMoved(MouseEvent e){repaint();}
	/**
	 * Every press first checks the text box, and a match with the fixed code opens the kill event
	 * with a brown background wherever the press lands. Otherwise New resets the km, both
	 * characters, the trap value and the living count of two before the opening event. Load works
	 * only when a save was found, and a failed Load stays on the title.
	 */
	public void eveTitlePressed(MouseEvent e){
		sys(TxtBox.getText());
		if(TxtBox.getText().equals("myuuria")){
			endTitle();
			bgcolor=new Color(126,91,27);
			newEvent("kill");
		}else if(NewButton.Check(e.getX(),e.getY(),1,1)){
			bgcolor=new Color(0,0,0);
			endTitle();
			Km=0;
			Chars[CHARS_ORU].Clear(100,0);
			Chars[CHARS_RIFA].Clear(75,2);
			WanaPar=0;
			CharsCount=MAX_CHARS;
			newEvent("opn");
		}else if(SaveF&&LoadButton.Check(e.getX(),e.getY(),1,1)){
			if(Load()){
				bgcolor=new Color(0,0,0);
				endTitle();
				newGame();
			}
		}
	}
	public void eveTitle(){
		endTitle();
	}
	/**
	 * The title image shakes by ran(2) pixels, the button captions sit at the buttons' top-left
	 * corners, and Load is drawn only when a save exists.
	 */
	public void paintTitle(){
		setFont(15);
		gr.setColor(bgcolor);
		if(cg!=null){
			gr.drawImage(cg,ran(2),0,getWidth(),getHeight(),this);
		}else{
			gr.fillRect(0,0,getWidth(),getHeight());
		}
		gr.setColor(new Color(255,255,255));
		gr.drawRect(NewButton.getX(),NewButton.getY(),NewButton.getWidth(),NewButton.getHeight());
		gr.drawString("New",NewButton.getX(),NewButton.getY());
		if(SaveF){
			gr.drawRect(LoadButton.getX(),LoadButton.getY(),LoadButton.getWidth(),LoadButton.getHeight());
			gr.drawString("Load",LoadButton.getX(),LoadButton.getY());
		}
		setFont(10);
		gr.drawString("▲暗証番号1、2をつなげて入れること",TxtBox.getX(),TxtBox.getY()+TxtBox.getHeight()+fontsize+10);
	}



	/**
	 * Writes seven lines: km, carried items, characters, trap value, living count, route point
	 * slots and route item slots, where each element's own Save text is followed by |. Parts is
	 * not written, because allLoad builds the route again on every start. Returns false if writing
	 * fails.
	 */
	public boolean Save(){
		String savestr="";
		SaveKm=Km;
		savestr+=SaveKm+"\n";
		SaveCharsItems="";
		for(int i=0;i<CharsItems.length;i++){
			SaveCharsItems+=CharsItems[i].Save()+"|";
		}
		savestr+=SaveCharsItems+"\n";
		SaveChars="";
		for(int i=0;i<Chars.length;i++){
			SaveChars+=Chars[i].Save()+"|";
		}
		savestr+=SaveChars+"\n";
		SaveWanaPar=WanaPar;
		savestr+=SaveWanaPar+"\n";
		SaveCharsCount=CharsCount;
		savestr+=SaveCharsCount+"\n";
		String ssp="";
		for(int i=0;i<PartsPoints.length;i++){
			ssp+=PartsPoints[i].Save()+"|";
		}
		savestr+=ssp+"\n";
		String ssi="";
		for(int i=0;i<PartsItems.length;i++){
			ssi+=PartsItems[i].Save()+"|";
		}
		savestr+=ssi+"\n";
		try{
			// The save file is written relative to the working directory in the platform's default
			// charset.
			FileWriter fw = new FileWriter(save_file);
			fw.write(savestr);
			fw.close();
		}catch (IOException e){
			e.printStackTrace();
			return false;
		}
		return true;
	}
	/**
	 * Reverses Save: reads the file as Shift_JIS, parses the lines in the same order and passes
	 * each |-separated token back to its element. A short or non-numeric file throws from get,
	 * parseInt or nextToken instead of returning false. StringTokenizer skips empty tokens, so
	 * each element's Save text must be non-empty and contain no |.
	 */
	public boolean Load(){
		sys("Load---------------- !") ;
		List<String> li=new ArrayList<String>();
		try{
			Path p=Paths.get(save_file);
			li=Files.readAllLines(p,Charset.forName("Shift_JIS"));
		}catch (IOException e){
			e.printStackTrace();
			return false;
		}
		if(li==null){
			return false;
		}

		int i=0;
		SaveKm =Integer.parseInt(li.get(i));i++;
		SaveCharsItems=li.get(i);i++;
		SaveChars =li.get(i);i++;
		SaveWanaPar=Integer.parseInt(li.get(i));i++;
		SaveCharsCount =Integer.parseInt(li.get(i));i++;

		String ssp=li.get(i);i++;
		String ssi=li.get(i);i++;

		Km=SaveKm;

		sys("CharsItems:"+SaveCharsItems);
		StringTokenizer st=new StringTokenizer(SaveCharsItems,"|");
		for(i=0;i<CharsItems.length;i++){
			CharsItems[i].Load(st.nextToken());
		}
		sys("SaveChars:"+SaveChars);
		StringTokenizer st2=new StringTokenizer(SaveChars,"|");
		for(i=0;i<Chars.length;i++){
			Chars[i].Load(st2.nextToken());
		}
		WanaPar=SaveWanaPar;
		CharsCount=SaveCharsCount;
		StringTokenizer st3=new StringTokenizer(ssp,"|");
		for(i=0;i<PartsPoints.length;i++){
			PartsPoints[i].Load(st3.nextToken());
		}
		StringTokenizer st4=new StringTokenizer(ssi,"|");
		for(i=0;i<PartsItems.length;i++){
			PartsItems[i].Load(st4.nextToken());
		}
		return true;
	}

	/***********************
	* ゲーム系
	*/
	public void newGame(){
		// Only switches state; the route slots keep whatever Load or the last move put there.
		sys("--------------------!!newGame");
		eveflag=GAME;
		repaint();
	}
	/**
	 * The game redraws about ten times a second, and all game changes happen in the mouse
	 * handlers.
	 */
	public void runGame(){
		sleepThread(100);
		repaint();
	}
	public void endGame(){}
	public void eveGame(){
	}
	public void eveGame(Object o){}
	public void eveGameExited(MouseEvent e){}
	/**
	 * Dragging and moving only store the mouse for hover highlights and for drawing a held icon
	 * under the cursor.
	 */
	public void eveGameDragged(MouseEvent e){
		myMouse=e;
		repaint();
	}
	public void eveGameMoved(MouseEvent e){
		myMouse=e;
		repaint();
	}
	/**
	 * Handles one game click in a fixed priority and returns after the first action taken: close
	 * the notice, give a held point or item to a character, pick up or swap slot contents, go to
	 * the title or save, and last move one km.
	 */
	public void eveGamePressed(MouseEvent e){
		myMouse=e;
		// An open notice takes the click, so a trap or save message must be closed before anything
		// else responds.
		if(DaiFlag){
			DaiFlag=false;
			if(WanaPoint>-1){WanaPoint=-1;}
			for(int i=0;i<DaiSet.length;i++){DaiSet[i]="";}
			return;
		}

		int charIndex=-1;
		if(Chars[CHARS_ORU].Check(e.getX(),e.getY(),1,1)){
			charIndex=CHARS_ORU;
		}else if(Chars[CHARS_RIFA].Check(e.getX(),e.getY(),1,1)){
			charIndex=CHARS_RIFA;
		}
		// Giving a point makes it that character's recovery point; the route slot keeps the point.
		if(PointsDropIndex>=0&&charIndex>-1){
			Chars[charIndex].setPointIndex(PointsDropIndex);
			Chars[charIndex].setSay(Chars[charIndex].getGetPointsSay()+"("+Points[PointsDropIndex].getName()+")");
			PointsDropIndex=-1;
			repaint();
			return;
		}
		// An item given to a character is used up. HpDown with value 100 gives -100, 0 or +100
		// when ran(3) yields 0, 1 or 2, and Event and See items give ran(5).
		if(ItemsDropIndex>=0&&charIndex>-1){
			int hpPlus=0;
			if(Items[ItemsDropIndex].getStrEffect().equals("Hp")){
				hpPlus=Items[ItemsDropIndex].getEffect();
			}else if(Items[ItemsDropIndex].getStrEffect().equals("HpDown")){
				hpPlus=Items[ItemsDropIndex].getEffect()*(ran(3)-1);
			}else{
				hpPlus=ran(5);
			}
			Chars[charIndex].setSay(Chars[charIndex].getGetItemsSay(ItemsDropIndex)+"("+hpPlus+")");
			Chars[charIndex].plusHp(hpPlus);
			ItemsDropIndex=-1;
			repaint();
			return;
		}

		//拾う・持っているアイテムと入れ替える
		for(int i=0;i<PartsPoints.length;i++){
			// Clicking a route point slot picks up point i and leaves the slot unchanged.
			if(PartsPoints[i].Check(e.getX(),e.getY(),1,1)){
				PointsDropIndex=i;
				repaint();
				return;
			}
		}
		// The held item and the slot item swap: holding 4 and clicking a slot with 7 leaves 7 held
		// and 4 in the slot, and holding nothing (-1) empties the slot.
		int heldItem=ItemsDropIndex;
		for(int i=0;i<PartsItems.length;i++){
			if(PartsItems[i].Check(e.getX(),e.getY(),1,1)){
				ItemsDropIndex=PartsItems[i].getIndex();
				PartsItems[i].setIndex(heldItem);
				repaint();
				return;
			}
		}
		for(int i=0;i<CharsItems.length;i++){
			if(CharsItems[i].Check(e.getX(),e.getY(),1,1)){
				ItemsDropIndex=CharsItems[i].getIndex();
				CharsItems[i].setIndex(heldItem);
				repaint();
				return;
			}
		}
		if(TitleButton.Check(e.getX(),e.getY(),1,1)){
			newTitle();
			return;
		}else if(SaveButton.Check(e.getX(),e.getY(),1,1)){
			// Saving does not return, so the same click also reaches the move check below.
			sys("●●SAVE!!");
			DaiFlag=true;
			if(Save()){DaiSet[0]="Saveしました";}else{DaiSet[0]="Saveできませんでした";}
		}

		if(MoveButton.Check(e.getX(),e.getY(),1,1)){
			// Reaching MAX_KM ends the walk before Parts is indexed: good2 plays when one
			// character is left, good otherwise.
			Km++;
			if(Km==MAX_KM){
				if(CharsCount==1){
					newEvent("good2");
					bgcolor=bggotocolor;
				}else{
					newEvent("good");          
					bgcolor=bggotocolor;
				}
				return;
			}
			// The slots take the new km's contents, and anything left on the old km is lost.
			for(int i=0;i<PartsPoints.length;i++){
				PartsPoints[i].setIndex(Parts[Km].getPointIndex(i));
			}
			for(int i=0;i<PartsItems.length;i++){
				PartsItems[i].setIndex(Parts[Km].getItemIndex(i));
			}
			// The trap value builds up by a tenth of both HPs each km, so 100 + 75 adds 17, and
			// the trap fires once wanaRoll is at most that value.
			int wanaRoll=ran(70)+60;
			WanaPar+=(Chars[CHARS_ORU].getHp()+Chars[CHARS_RIFA].getHp())/10;
			sys(WanaPar+">="+wanaRoll);
			// A trap resets the value to 0 and takes the entry for this km range, so km 120 gives
			// Wanas[2]; the notice then opens and blocks further clicks.
			if(wanaRoll<=WanaPar){
				sys("●●●罠！！"+WanaPoint+":");
				WanaPar=0;
				WanaPoint=Km/50;
				DaiFlag=true;
				DaiSet[0]=Wanas[WanaPoint].getName()+"の罠だ!!";
				DaiSet[1]=Wanas[WanaPoint].getSet();
			}

			int hpPlus=0;
			//進行時の体力増減
			for(int i=0;i<Chars.length;i++){
				// Each visible character gets one change. It takes trap damage when a trap fired.
				// If its recovery point lies on this km it gains getHpUp, and otherwise it loses
				// getDown.
				if(!Chars[i].isVisible()){continue;}
				if(WanaPoint>-1){
					sys("WANA!!"+WanaPoint+":"+wanaRoll+"<="+WanaPar);
					// Trap damage is the base plus ran(base/2), so the spear with base 50 costs 50
					// plus ran(25).
					hpPlus=-(ran(Wanas[WanaPoint].getEffect()/2)+Wanas[WanaPoint].getEffect());
					Chars[i].setSay(Chars[i].getWanaSay()+"("+hpPlus+")");
				}else if(Chars[i].getPointIndex()!=Parts[Km].getPointIndex(Chars[i].getPointIndex())){
					sys("Down!!Parts");
					hpPlus=-getDown(i);
					Chars[i].setSay(Chars[i].getMoveSay()+"("+hpPlus+")");
				}else{
					hpPlus=Chars[i].getHpUp();
					// Two living characters sharing the same recovery point each get half the gain.
					if(Chars[CHARS_ORU].getPointIndex()==Chars[CHARS_RIFA].getPointIndex()&&CharsCount>1){hpPlus=hpPlus/2;}
					Chars[i].setSay(Chars[i].getLovePointsSay()+"("+hpPlus+")");
					sys("Up!!Parts"+Chars[i].getHpUp());
				}
				//plus
				Chars[i].plusHp(hpPlus);
			}

			//生死判定
			for(int i=0;i<Chars.length;i++){
				// A death, or a love event that starts, returns at once, so a second character is
				// handled on a later move.
				if(!Chars[i].isVisible()){continue;}
				if(Chars[i].getHp()<=0){
					// Only living characters are counted; when none remain, the bad event starts
					// without hiding the character.
					CharsCount--;
					if(CharsCount<=0){
						//全滅
						newEvent("bad");
						return;
					}else{
						newEvent(i+"bad");
					}
					//死亡ID、一回だけ        
					Chars[i].plusLovePoints(-100);
					// Hiding makes every later loop skip this character, so the penalty and the
					// death event happen only once.
					Chars[i].setVisible(false);
					return;
				}else if(Km>=Chars[i].getLoveCount()*50
						&&Chars[i].getLoveCount()<5
						&&Chars[i].getLoveCount()*100<=Chars[i].getLovePoints()){
					// Love level n needs km at least 50*n, at least 100*n love points and a level
					// below 5. CHARS_RIFA at level 2 needs km 100, 200 points and item 2 carried,
					// and then event 12 starts with image 12.
					int loveCount=Chars[i].getLoveCount();
					int loveItem=Chars[i].getEventItems(loveCount);
					sys("Items:"+loveItem);
					boolean found=false;
					// Only the first carried copy of the needed item is used up.
					for(int j=0;j<CharsItems.length;j++){
						if(loveItem==CharsItems[j].getIndex()){
							CharsItems[j].setIndex(-1);
							found=true;
							break;
						}
					}
					if(loveItem==-1||found){
						Chars[i].plusLoveCount(1);
						newEvent(i+""+loveCount,i+""+loveCount);
						return;
					}
				}
			}
			// Anything still held is dropped after a move.
			ItemsDropIndex=-1;
			PointsDropIndex=-1;
			repaint();
		}
	}

	public void eveGameReleased(MouseEvent e){
		myMouse=e;
	}
	/**
	 * The loss per km falls as the love level rises: 10 at level 0, 5 at level 5.
	 */
	public int getDown(int i){
		int g=Chars[i].getLoveCount();
		return (5-g)+5;
	}

	/**
	 * Rebuilds the whole game frame from the current fields each time. WhatName and WhatSet are
	 * cleared first, so a tooltip shows only while a slot is hovered.
	 */
	public void paintGame(){
		setFont(13);
		WhatName="";
		WhatSet="";
		int xd=20;
		int yad=fontsize+5;

		gr.setColor(bgcolor);
		gr.fillRect(0,0,getWidth(),getHeight());
		//移動ボタン
		if(myMouse!=null&&MoveButton.Check(myMouse.getX(),myMouse.getY(),1,1)){
			gr.drawImage(MoveImg[1],MoveButton.getX(),MoveButton.getY(),MoveButton.getWidth(),MoveButton.getHeight(),null);
		}else{
			gr.drawImage(MoveImg[0],MoveButton.getX(),MoveButton.getY(),MoveButton.getWidth(),MoveButton.getHeight(),null);
		}
		if(myMouse!=null&&TitleButton.Check(myMouse.getX(),myMouse.getY(),1,1)){
			gr.drawImage(TitleImg[1],TitleButton.getX(),TitleButton.getY(),TitleButton.getWidth(),TitleButton.getHeight(),null);
		}else{
			gr.drawImage(TitleImg[0],TitleButton.getX(),TitleButton.getY(),TitleButton.getWidth(),TitleButton.getHeight(),null);
		}
		if(myMouse!=null&&SaveButton.Check(myMouse.getX(),myMouse.getY(),1,1)){
			gr.drawImage(SaveImg[1],SaveButton.getX(),SaveButton.getY(),SaveButton.getWidth(),SaveButton.getHeight(),null);
		}else{
			gr.drawImage(SaveImg[0],SaveButton.getX(),SaveButton.getY(),SaveButton.getWidth(),SaveButton.getHeight(),null);
		}

		gr.setColor(new Color(255,255,255));
		gr.drawString(Km+"km",xd*10,300+yad);

		for(int i=0;i<Chars.length;i++){
			gr.setColor(new Color(i*70,i*70,0));
			gr.drawRect(Chars[i].getX(),Chars[i].getY(),200,Chars[i].getHeight());
		}
		for(int i=0;i<PartsPoints.length;i++){
			gr.setColor(new Color(150,150,150));
			gr.drawRect(PartsPoints[i].getX(),PartsPoints[i].getY(),PartsPoints[i].getWidth(),PartsPoints[i].getHeight());
			gr.drawImage(PointsImg[i],PartsPoints[i].getX(),PartsPoints[i].getY(),null);
			// A point slot always shows its icon, and when it is empty (index outside 0 to 5) a
			// see-through grey box covers it.
			if(PartsPoints[i].getIndex()<0||PartsPoints[i].getIndex()>=PointsImg.length){
				gr.setColor(new Color(150,150,150,200));
				gr.fillRect(PartsPoints[i].getX(),PartsPoints[i].getY(),PartsPoints[i].getWidth(),PartsPoints[i].getHeight());
			}
			if(myMouse!=null&&PartsPoints[i].Check(myMouse.getX(),myMouse.getY(),1,1)){
				// Slot i can only hold point i, so the tooltip uses Points[i] directly.
				WhatName=Points[i].getName();
				WhatSet=Points[i].getSet()+"（回復ポイントにできます）";
			}
		}
		gr.setColor(new Color(100,100,100));
		for(int i=0;i<PartsItems.length;i++){
			gr.drawRect(PartsItems[i].getX(),PartsItems[i].getY(),PartsItems[i].getWidth(),PartsItems[i].getHeight());
			if(PartsItems[i].getIndex()>=0&&PartsItems[i].getIndex()<ItemsImg.length){
				gr.drawImage(ItemsImg[PartsItems[i].getIndex()],PartsItems[i].getX(),PartsItems[i].getY(),null);
			}
			if(myMouse!=null&&PartsItems[i].Check(myMouse.getX(),myMouse.getY(),1,1)){
				if(PartsItems[i].getIndex()>-1){
					WhatName=Items[PartsItems[i].getIndex()].getName();
					WhatSet=Items[PartsItems[i].getIndex()].getSet();
				}
			}
		}
		gr.setColor(new Color(100,100,100));
		gr.drawString("Items",xd*10,CharsItems[0].getY()+yad);
		for(int i=0;i<CharsItems.length;i++){
			gr.drawRect(CharsItems[i].getX(),CharsItems[i].getY(),CharsItems[i].getWidth(),CharsItems[i].getHeight());
			if(CharsItems[i].getIndex()>=0&&CharsItems[i].getIndex()<ItemsImg.length){
				gr.drawImage(ItemsImg[CharsItems[i].getIndex()],CharsItems[i].getX(),CharsItems[i].getY(),null);
			}
			if(myMouse!=null&&CharsItems[i].Check(myMouse.getX(),myMouse.getY(),1,1)){
				if(CharsItems[i].getIndex()>-1){
					WhatName=Items[CharsItems[i].getIndex()].getName();
					WhatSet=Items[CharsItems[i].getIndex()].getSet();
				}
			}
		}
		gr.setColor(new Color(255,255,255));
		gr.drawString(WhatName,xd*15,300+fontsize+5);
		gr.drawString(WhatSet,xd*15,300+fontsize*2+10);

		gr.setColor(new Color(255,255,255));
		for(int i=0;i<Chars.length;i++){
			if(!Chars[i].isVisible()){continue;}
			// Each visible character shows expression 1 of its own face group; group 2 is drawn at
			// a fixed spot below.
			gr.drawImage(CharsFaceImg[i][1],Chars[i].getX(),Chars[i].getY(),null);
			gr.drawRect(Chars[i].getX()+xd*10,Chars[i].getY(),Chars[i].getWidth()-xd*15,100);
			gr.drawString(Chars[i].getSay(),xd*11,Chars[i].getY()+fontsize*2);

			gr.drawString("体力："+Chars[i].getHp(),10*xd+10,Chars[i].getY()+100+yad);
			gr.drawString("ダウン："+getDown(i),10*xd+110,Chars[i].getY()+100+yad);
			if(Chars[i].getPointIndex()>=0&&Chars[i].getPointIndex()<PointsImg.length){
				gr.drawImage(PointsImg[Chars[i].getPointIndex()],xd*10+10,Chars[i].getY()+130,null);
			}
			gr.drawString("が回復ポイント",xd*10+70,Chars[i].getY()+150);
		}
		//レシ
		gr.drawImage(CharsFaceImg[2][1],0,200,null);
		//罠・セーブの通知
		if(DaiFlag){
			gr.setColor(new Color(0,0,0));
			gr.fillRect(250,250,xd*15,xd*5);
			gr.setColor(new Color(255,255,255));
			gr.drawRect(250,250,xd*15,xd*5);
			for(int i=0;i<DaiSet.length;i++){
				gr.drawString(DaiSet[i],250,250+fontsize*(i+1));
			}
		}
		// Previews the current km and up to five more, stacked upward from y 500 and stopping at
		// the end of the route. A carried See item prints the name of its point on every previewed
		// km that holds that point.
		int km=Km;
		for(int i=0;i<6&&km<Parts.length;i++,km++){
			setFont(13);
			int x=600;
			int y=500-(i*100);
			gr.drawImage(MapImg[km%MapImg.length],x,y,null);
			gr.drawRect(x,y,100,100);
			y+=yad;
			gr.drawString(""+km+"Km",x,y);

			setFont(10);
			for(int j=0;j<CharsItems.length;j++){
				if(CharsItems[j].getIndex()>-1){
					if(Items[CharsItems[j].getIndex()].getStrEffect().equals("See")){
						int pointIndex=Items[CharsItems[j].getIndex()].getEffect();
						if(Parts[km].getPointIndex(pointIndex)==pointIndex){
							gr.drawString(Points[Parts[km].getPointIndex(pointIndex)].getName(),x+40,y+j*10+13);
						}
					}
				}
			}

		}
		setFont(13);

		gr.setColor(new Color(255,255,255));
		// myMouse was set by the press that picked the icon up, so it is not null here.
		if(PointsDropIndex>=0){
			gr.drawImage(PointsImg[PointsDropIndex],myMouse.getX(),myMouse.getY(),null);
		}
		if(ItemsDropIndex>=0){
			gr.drawImage(ItemsImg[ItemsDropIndex],myMouse.getX(),myMouse.getY()+20,null);
		}
	}

	/***********************
	* スレッド系
	*/
	public synchronized void gostart(){
		// Clears goflag and wakes one thread waiting on this object's monitor.
		goflag=false;
		notify();
	}
	public void gostop(){
		goflag=true;
	}
	/**
	 * Runs this object's run method on a new thread.
	 */
	public void start(){
		tr=new Thread(this);
		tr.start();
	}
	/**
	 * Ends the run loop after its current pass; the sound hooks here are empty.
	 */
	public void stop() {
		stopSound();
		closeSound();
		ranflag=false;
	}
	public boolean timejdg(){
		return false;
	}
	/**
	 * Loops until stop. While images load it polls the tracker every millisecond, and then it runs
	 * one step of the current state. It holds this object's monitor for the whole loop, since
	 * sleeping keeps the monitor, so other synchronized methods of this object called from other
	 * threads wait until the loop ends.
	 */
	public synchronized void run(){
		while(ranflag){
			if(!tracker.checkAll(true)){
				while(!tracker.checkAll(true)){
					sleepThread(1);
					repaint();
				}
				repaint();
			}

			//Titleとゲーム
			if(eveflag==GAME){
				runGame();
			}else if(eveflag==TITLE){
				runTitle();
			}else if(eveflag==EVENT){
				runEvent();
			}
		}
	}
	/**
	 * An interrupt ends the loop through stop instead of being passed on.
	 */
	public void sleepThread(int c){
		try {Thread.sleep(c);}
		catch (InterruptedException e){stop();}
	}
	/**
	 * A time k tenths of a second from now, in epoch milliseconds: k 5 gives now plus 500.
	 */
	public long getTime(long k){
		return new Date().getTime()+(k*100);
	}
	/**
	 * Waits until more than c ms have passed, sleeping 1 ms at a time, so the wait lasts c+1 ms or
	 * a little longer.
	 */
	public void sleepTime(int c){
		long l1=new Date().getTime();
		long l2=l1;
		while(l2-l1<=c){
			l2=new Date().getTime();
			sleepThread(1);
		}
	}
	/**
	 * Replaces every regex match and keeps the pattern and matcher in fields. Matcher.replaceAll
	 * treats $ and \ in replaceString as group references and escapes.
	 */
	public String replace(String targetString,String regExp,String replaceString){
		sys("!!!!!"+regExp+":"+replaceString);
		pattern = Pattern.compile(regExp);
		matcher = pattern.matcher(targetString);
		return matcher.replaceAll(replaceString);
	}
	//イメージ
	public Image getImage(String str,String ims){
		// Loads from the class path, so icon/ and item3.gif give icon/item3.gif. Toolkit images
		// load lazily, which is why callers add them to the tracker.
		String im=str+ims;
		System.out.println("image read:"+im);
		ClassLoader cl=getClass().getClassLoader();
		return getToolkit().getImage(cl.getResource(im));
	}
	/**
	 * Crops a w by h region at (x,y) of img into a new image.
	 */
	public Image createImage(Image img,int x,int y,int w,int h){
		return createImage(new FilteredImageSource(img.getSource(),new CropImageFilter(x,y,w,h)));
	}
	/**
	 * Puts a new plain font of the given size on the buffer; the fontsize field used for spacing
	 * does not change.
	 */
	public void setFont(int yd){
		//MS ゴシック
		gr.setFont(new Font("ＭＳ ゴシック",Font.PLAIN, yd));
	}
	/**
	 * Each call takes the next id, so checkAll covers every image added.
	 */
	public void addTr(Image img){tracker.addImage(img,trindex++);}
	public void sys(String str){
		System.out.println("[]"+str);
	}


	/**
	 * A relative path, so the save file lives in the working directory.
	 */
	String save_file="save.dat";
	/**
	 * Set by newTitle; it controls whether the Load button is drawn and answers clicks.
	 */
	boolean SaveF=false;

	//main
	PlaceClass MoveButton;
	PlaceClass TitleButton;
	PlaceClass SaveButton;
	Image[] MoveImg;
	Image[] TitleImg;
	Image[] SaveImg;
	//title
	JTextField TxtBox;
	PlaceClass LoadButton;
	PlaceClass NewButton;

	//save
	int SaveKm;
	/**
	 * The Save fields hold the values last written or read; Load copies them into the live fields.
	 */
	String SaveCharsItems;
	String SaveChars;
	int SaveWanaPar;
	int SaveCharsCount;
	//Parts
	int Km;
	/**
	 * Length of the route; Km starts at 0, and reaching this value ends the walk.
	 */
	final int MAX_KM=300;
	PartClass[] Parts;
	/**
	 * Six on-screen slots for the current km's points and items, each holding -1 when empty.
	 */
	PlaceIndexClass[] PartsPoints;
	PlaceIndexClass[] PartsItems;
	/**
	 * Items the party carries; clicks swap them and love events use them up.
	 */
	PlaceIndexClass[] CharsItems;
	int EventCharsIndex;
	final int MAX_CHARS=2;
	final int CHARS_ORU=0;
	final int CHARS_RIFA=1;
	/**
	 * Indexed [face group][expression]; groups 0 and 1 follow the character constants, and groups
	 * 2 to 4 are used by the resi, kil and myu script names.
	 */
	Image[][] CharsFaceImg;
	/**
	 * The face shown beside each of the three text blocks.
	 */
	Image[] CharsFaceImgAll;
	Image NoFaceImg;
	int FaceImgPoint1;
	int FaceImgPoint2;
	CharPlaceClass[] Chars;
	/**
	 * Number of living characters, 2 in a new game; reaching 0 starts the bad ending.
	 */
	int CharsCount;
	/**
	 * Trap value that grows each km and goes back to 0 when a trap fires.
	 */
	int WanaPar;
	/**
	 * Index into Wanas of the trap that just fired, otherwise -1; the click that closes the notice
	 * clears it.
	 */
	int WanaPoint;
	ItemClass[] Wanas;
	/**
	 * While true, a notice box with the DaiSet lines is drawn, and the next click only closes it.
	 */
	boolean DaiFlag;
	String[] DaiSet={"","","","",""};
	/**
	 * The point held on the mouse, or -1; ItemsDropIndex does the same for items.
	 */
	int PointsDropIndex;
	ItemClass[] Points;
	Image[] PointsImg;
	int ItemsDropIndex;
	ItemClass[] Items;
	Image[] ItemsImg;
	Image[] MapImg;
	String WhatName;
	String WhatSet;

	/***********************
	* String系
	*/
	int LabelPosIndex;
	/**
	 * The line within the current block; -1 means the next step starts the block over.
	 */
	int LabelIndex;
	final int LABEL_INDEX_MAX=5;
	String[][] strLabel;
	/*************
	  読み込み系
	 */
	final String imgExp=".dat";
	final String faceExp=".jpg";
	final String iconExp=".gif";
	final String txtExp=".dat";
	/**********
	  マウス
	 */
	MouseEvent myMouse;
	/***********************
	* ほか 
	*/

	Pattern pattern;
	Matcher matcher;

	/**
	 * Characters shown per line.
	 */
	final int TXT_LEN=25;
	Image cg;
	/**
	 * s is the text being typed; maes is the last script line read, or the rest of a line that was
	 * cut.
	 */
	String s;
	String maes;
	/**
	 * True when the next step must read a fresh script line.
	 */
	boolean strflag;

	filereadme fr;
	// -------------------------
	int eveflag;
	/**
	 * State values for eveflag; the constructor's 0 is EVENT.
	 */
	final int TITLE=3;
	final int EVENT=0;
	final int GAME=1;
	final int HOME=4;
	final int KEY=2;


	/***********************
	* スレッド系
	*/
	Thread tr;
	/**
	 * Loop flag that stop clears.
	 */
	boolean ranflag;
	boolean goflag;
	boolean timeflag;
	/**
	 * Off-screen buffer and its graphics, made at the first paint and kept at that size.
	 */
	Image image;
	Graphics gr;
	MediaTracker tracker;
	int trindex;
	/**
	 * Base for line spacing; setFont does not update it.
	 */
	int fontsize;
	Color btbgcolor;
	Color btforecolor;
	Color bgcolor;
	Color bggotocolor;
	Color fontcolor;

	boolean skipflag;//skip判定、skipcount>=100
	/**
	 * Set while the event waits for a release after a page, a blank line or the end.
	 */
	boolean keyflag;
	/**
	 * Set while the full-screen event image is shown.
	 */
	boolean imgflag;
	/**
	 * Set while the mouse is held during an event.
	 */
	boolean clickflag;
	int skipcount;

	Cursor cursor;

	long newtime;
	long uptime;
	long jdgtime;
	Date newDate;

	String imageURL;
	String faceURL;
	String iconURL;

}
