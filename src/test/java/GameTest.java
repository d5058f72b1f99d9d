/*
 * Drives the game panel end to end by calling its mouse handlers directly and polling its flags
 * until a state is reached. Each panel saves to a per-test temporary file, and the name of every
 * event it opens is recorded. play clicks through scripts, and newGame plus the fixed button
 * coordinates give the tests a running walk at km 0. Every panel is stopped after each test.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GameTest{
	/**
	 * Shared by every panel started in one test, which lets the second panel in saveThenLoad find
	 * the first one's save file.
	 */
	@TempDir Path dir;
	/**
	 * Every panel is kept, including second ones, so that stop() can end them all.
	 */
	List<AppletPanel> panels=new ArrayList<>();
	/**
	 * Event names in call order, shared by all panels in a test; assertions compare exact lists.
	 */
	List<String> opened=new ArrayList<>();

	AppletPanel start(){
		AppletPanel p=new AppletPanel(){
			// Records the event name, then defers to the panel's own newEvent so its behaviour is
			// unchanged.
			public void newEvent(String di,String img){opened.add(di);super.newEvent(di,img);}
		};
		// Set before allLoad so that save.dat is written and read only in the temp dir; SaveF
		// after start reflects whether it exists.
		p.save_file=dir.resolve("save.dat").toString();
		p.setSize(800,600);
		p.allLoad();
		panels.add(p);
		return p;
	}
	/**
	 * Stops every panel that was started, not only the last one.
	 */
	@AfterEach void stop(){for(AppletPanel p:panels){p.stop();}}

	/**
	 * One press at x,y with a click count of 1, no modifiers and no popup trigger; click reuses it
	 * for the release.
	 */
	static MouseEvent ev(AppletPanel p,int x,int y){return new MouseEvent(p,MouseEvent.MOUSE_PRESSED,0,0,x,y,1,false);}
	/**
	 * The handlers run on the calling thread, not through the AWT event queue.
	 */
	static void click(AppletPanel p,int x,int y){p.mousePressed(ev(p,x,y));p.mouseReleased(ev(p,x,y));}
	/**
	 * Polls every 5 ms and fails with "timed out" after 20 seconds.
	 */
	static void waitFor(BooleanSupplier b)throws Exception{
		long end=System.currentTimeMillis()+20000;
		while(!b.getAsBoolean()){
			assertTrue(System.currentTimeMillis()<end,"timed out");
			Thread.sleep(5);
		}
	}
	/** Clicks through the open script, one click at each page wait, until it leaves the event. */
	static void play(AppletPanel p)throws Exception{
		long end=System.currentTimeMillis()+20000;
		// Clicks only while keyflag or imgflag shows a page wait, so each click answers exactly
		// one wait.
		while(p.eveflag==p.EVENT){
			assertTrue(System.currentTimeMillis()<end,"event did not end");
			if(p.keyflag||p.imgflag){click(p,700,300);}
			Thread.sleep(5);
		}
	}
	AppletPanel newGame()throws Exception{
		AppletPanel p=start();
		// (350,250) is the New button; playing the opening leaves the game at km 0.
		click(p,350,250);
		play(p);
		return p;
	}
	/**
	 * (250,225) is the move button.
	 */
	static void move(AppletPanel p){click(p,250,225);}

	@Test void titleComesUp(){
		AppletPanel p=start();
		assertEquals(p.TITLE,p.eveflag);
		assertTrue(p.TxtBox.isVisible());
		assertFalse(p.SaveF);
		// (250,250) is the Load button, which does nothing here because no save file exists.
		click(p,250,250);
		assertEquals(p.TITLE,p.eveflag,"no Load without save.dat");
	}

	@Test void newPlaysOpeningThenWalkAtZero()throws Exception{
		AppletPanel p=start();
		click(p,350,250);
		assertEquals(List.of("opn"),opened);
		waitFor(()->p.keyflag);
		assertEquals("暗い通路の先に、出口があるという。",p.strLabel[1][0]);
		click(p,700,300);
		// The click moves on to the next page, whose face slot must hold the same image object as
		// CharsFaceImgAll[1].
		waitFor(()->p.keyflag&&p.strLabel[1][0].startsWith("…行こう"));
		assertSame(p.CharsFaceImg[2][2],p.CharsFaceImgAll[1]);
		play(p);
		assertEquals(p.GAME,p.eveflag);
		assertEquals(0,p.Km);
		assertEquals(100,p.Chars[0].getHp());
		assertEquals(75,p.Chars[1].getHp());
	}

	@Test void holdingTheButtonTypesInstantly()throws Exception{
		AppletPanel p=start();
		click(p,350,250);
		waitFor(()->p.keyflag);
		// A press with no release: reaching GAME shows that the held button carries the event
		// through every page without further clicks.
		p.mousePressed(ev(p,700,300));
		waitFor(()->p.eveflag==p.GAME);
	}

	@Test void secretCodePlaysKillThenTitle()throws Exception{
		AppletPanel p=start();
		p.TxtBox.setText("myuuria");
		// With that text in the title box, a click at (10,10) opens "kill" and changes the
		// background colour.
		click(p,10,10);
		assertEquals(List.of("kill"),opened);
		assertEquals(new Color(126,91,27),p.bgcolor);
		play(p);
		assertEquals(p.TITLE,p.eveflag);
	}

	@Test void aFullRowBreaksThePageAndKeepsEveryLine()throws Exception{
		AppletPanel p=start();
		p.newEvent("row");
		List<String> shown=new ArrayList<>();
		while(true){
			waitFor(()->p.keyflag||p.eveflag!=p.EVENT);
			if(p.eveflag!=p.EVENT){break;}
			for(String s:p.strLabel[1]){if(!s.isEmpty()){shown.add(s);}}
			click(p,700,300);
			// Waiting for keyflag to drop keeps the same page from being read twice.
			waitFor(()->!p.keyflag);
		}
		// The fifth line appears as a full 25-character row followed by its 5-character remainder,
		// with no line lost.
		assertEquals(List.of("一","二","三","四","あいうえおかきくけこさしすせそたちつてとなにぬねの",
				"はひふへほ","六","七","八","九","十"),shown);
	}

	@Test void moveWalksOneKm()throws Exception{
		AppletPanel p=newGame();
		move(p);
		assertEquals(1,p.Km);
		// After one move the six point and item slots equal the entries of Parts[1], the part for
		// km 1.
		for(int i=0;i<6;i++){
			assertEquals(p.Parts[1].getPointIndex(i),p.PartsPoints[i].getIndex());
			assertEquals(p.Parts[1].getItemIndex(i),p.PartsItems[i].getIndex());
		}
		// km 1 holds point 0, Oru's recovery point, but not Rifa's point 2
		assertEquals(170,p.Chars[0].getHp());
		// Oru goes from 100 to 170, Rifa from 75 to 65, and Oru gains 4 love points for the rest.
		assertEquals(65,p.Chars[1].getHp());
		assertEquals(4,p.Chars[0].getLovePoints());
		assertTrue(p.Chars[1].getSay().endsWith("(-10)"));
		// 17 matches (100+75)/10 under integer division, the HP sum before the first move; the
		// second move then adds (170+65)/10 = 23.
		assertEquals(17,p.WanaPar);
		move(p);
		assertEquals(17+(170+65)/10,p.WanaPar,"the trap value builds up");
	}

	@Test void sharedRecoveryPointHalvesTheGain()throws Exception{
		AppletPanel p=newGame();
		p.Chars[1].setPointIndex(0);
		move(p);
		// With both on point 0, Oru gains 35, half of the 70 he gains alone, and Rifa goes from 75
		// to 100.
		assertEquals(135,p.Chars[0].getHp());
		assertEquals(100,p.Chars[1].getHp());
	}

	@Test void trapFiresHurtsBothAndClickCloses()throws Exception{
		AppletPanel p=newGame();
		// Raising the trap value to 129 is enough for this move to set off the trap, which then
		// resets the value to 0.
		p.WanaPar=129;
		p.Km=2;
		move(p);
		assertTrue(p.DaiFlag);
		assertEquals(0,p.WanaPar);
		assertEquals("槍の罠だ!!",p.DaiSet[0]);
		int hp0=p.Chars[0].getHp(),hp1=p.Chars[1].getHp();
		// The damage is random, so only ranges are checked: 26 to 50 left from 100, and 1 to 25
		// left from 75.
		assertTrue(hp0<=50&&hp0>=26,""+hp0);
		assertTrue(hp1<=25&&hp1>=1,""+hp1);
		click(p,250,225);
		assertFalse(p.DaiFlag);
		assertEquals(-1,p.WanaPoint);
		assertEquals(3,p.Km,"the closing click does not move");
	}

	@Test void recoveryPointDroppedOnACharacter()throws Exception{
		AppletPanel p=newGame();
		// x=505 falls in point slot 4, which spans 500 to 549 in the row at y=200.
		click(p,300+4*50+5,205);
		assertEquals(4,p.PointsDropIndex);
		// Dropping the held point on Rifa's band at (100,450) makes it her recovery point and
		// empties the hand.
		click(p,100,450);
		assertEquals(4,p.Chars[1].getPointIndex());
		assertEquals(-1,p.PointsDropIndex);
	}

	@Test void itemsArePickedUpCarriedAndGiven()throws Exception{
		AppletPanel p=newGame();
		p.PartsItems[0].setIndex(5);
		p.PartsItems[1].setIndex(8);
		// Items row at y=250: (305,255) is slot 0 and (355,255) is slot 1.
		click(p,305,255);
		assertEquals(5,p.ItemsDropIndex);
		click(p,355,255);
		assertEquals(8,p.ItemsDropIndex,"swaps with the held one");
		assertEquals(5,p.PartsItems[1].getIndex());
		// (305,355) is carried slot 0, which takes the held item 8.
		click(p,305,355);
		assertEquals(8,p.CharsItems[0].getIndex());
		assertEquals(-1,p.ItemsDropIndex);
		click(p,355,255);
		// Picks item 5 back up from parts slot 1 and gives it to Oru at (100,100): HP goes from
		// 100 to 120 and love points from 0 to 5.
		click(p,100,100);
		assertEquals(120,p.Chars[0].getHp());
		assertEquals("…ありがとう(20)",p.Chars[0].getSay());
		assertEquals(5,p.Chars[0].getLovePoints());

		// Paints onto a scratch image with the mouse over carried slot 0, so WhatName shows item
		// 8's name.
		p.gr=new BufferedImage(800,600,BufferedImage.TYPE_INT_RGB).getGraphics();
		p.myMouse=ev(p,305,355);
		p.paintGame();
		assertEquals("虫骨",p.WhatName);
	}

	@Test void saveThenLoadPutsTheWalkBack()throws Exception{
		AppletPanel p=newGame();
		move(p);
		move(p);
		p.CharsItems[3].setIndex(7);
		p.Chars[1].setPointIndex(5);
		// (275,275) is the Save button, which writes the file and opens the dialog.
		click(p,275,275);
		assertTrue(new File(p.save_file).exists());
		assertTrue(p.DaiFlag);
		assertEquals("Saveしました",p.DaiSet[0]);

		AppletPanel q=start();
		assertTrue(q.SaveF);
		// The second panel finds the file, and Load restores km, the trap value, both characters
		// and all eighteen slots.
		click(q,250,250);
		assertEquals(q.GAME,q.eveflag);
		assertEquals(2,q.Km);
		assertEquals(p.WanaPar,q.WanaPar);
		assertEquals(p.CharsCount,q.CharsCount);
		for(int i=0;i<2;i++){
			assertEquals(p.Chars[i].Save(),q.Chars[i].Save());
		}
		for(int i=0;i<6;i++){
			assertEquals(p.CharsItems[i].getIndex(),q.CharsItems[i].getIndex());
			assertEquals(p.PartsPoints[i].getIndex(),q.PartsPoints[i].getIndex());
			assertEquals(p.PartsItems[i].getIndex(),q.PartsItems[i].getIndex());
		}
	}

	@Test void titleButtonGoesBack()throws Exception{
		AppletPanel p=newGame();
		// (225,275) is the Title button.
		click(p,225,275);
		assertEquals(p.TITLE,p.eveflag);
		assertTrue(p.TxtBox.isVisible());
	}

	@Test void loveEventTakesItsItem()throws Exception{
		AppletPanel p=newGame();
		p.CharsItems[2].setIndex(0);
		// Carrying item 0 makes the first move open event "00", which uses up the item and raises
		// Oru's love count to 1.
		move(p);
		assertEquals(List.of("opn","00"),opened);
		assertNotNull(p.cg);
		assertEquals(-1,p.CharsItems[2].getIndex());
		assertEquals(1,p.Chars[0].getLoveCount());
		play(p);
		assertEquals(p.GAME,p.eveflag);

		// the next needs 50 km and 100 love points
		p.Km=48;
		p.Chars[0].plusLovePoints(100);
		p.CharsItems[0].setIndex(7);
		// Km 49 is not enough, so no event opens; the next move reaches 50 and opens "01".
		move(p);
		assertEquals(p.GAME,p.eveflag);
		move(p);
		assertEquals("01",opened.get(2));
	}

	@Test void deathsOneThenBoth()throws Exception{
		AppletPanel p=newGame();
		p.Km=2;
		// Rifa is left with 5 HP, too few to survive the move, so "1bad" hides her and CharsCount
		// drops to 1.
		p.Chars[1].plusHp(-70);
		move(p);
		assertEquals("1bad",opened.get(1));
		assertFalse(p.Chars[1].isVisible());
		assertEquals(1,p.CharsCount);
		play(p);
		assertEquals(p.GAME,p.eveflag);
		p.Km=4;
		// Sets Oru to exactly 5 HP; with Rifa gone, his fall opens "bad" and then "end", which
		// returns to the title.
		p.Chars[0].plusHp(5-p.Chars[0].getHp());
		move(p);
		assertEquals(List.of("opn","1bad","bad"),opened);
		play(p);
		assertEquals(List.of("opn","1bad","bad","end"),opened);
		assertEquals(p.TITLE,p.eveflag);
	}

	@Test void at300KmTheEndingFollowsLove()throws Exception{
		AppletPanel p=newGame();
		p.Km=299;
		p.Chars[1].plusLoveCount(4);
		// Four love counts and 500 love points with Rifa at km 300 lead to "good", then "1good",
		// then "end".
		p.Chars[1].plusLovePoints(500);
		move(p);
		play(p);
		assertEquals(List.of("opn","good","1good","end"),opened);
		assertEquals(p.TITLE,p.eveflag);

		AppletPanel q=newGame();
		q.Km=299;
		// With one character left the ending is "good2" then "good2_bad"; opened is cleared first
		// because both panels share it.
		q.CharsCount=1;
		opened.clear();
		move(q);
		play(q);
		assertEquals(List.of("good2","good2_bad","end"),opened);
	}
}
