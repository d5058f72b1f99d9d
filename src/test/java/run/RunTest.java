/*
 * Tests the rectangle overlap edges and a character's gift lines, love points and save round trip
 * without a panel.
 */
package run;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class RunTest{
	@Test void checkTakesOnlyPointsInside(){
		PlaceClass p=new PlaceClass(300,200,50,50);
		assertTrue(p.Check(300,200,1,1));
		assertTrue(p.Check(349,249,1,1));
		// x=350 equals x+w, so the box lies just outside; likewise x=299 and y=250 miss.
		assertFalse(p.Check(350,220,1,1),"the next slot's first column");
		assertFalse(p.Check(299,220,1,1));
		assertFalse(p.Check(320,250,1,1));
	}

	CharPlaceClass oru(){
		CharPlaceClass c=new CharPlaceClass(0,0,800,200);
		// Fixture values: itemLove 5, pointLove 4, hpUp 70, with 7 among the event items.
		c.ClearNums(5,4,70,new int[]{0,7,-1,0,2});
		c.ClearSay("a","b","c","p","l",new String[]{"w"},new String[]{"m"});
		c.Clear(100,0);
		return c;
	}

	@Test void giftThanksFollowEventItemsAndLove(){
		CharPlaceClass c=oru();
		// Item 7 is an event item; item 5 is not, so its line depends on whether the love count is
		// 0.
		assertEquals("a",c.getGetItemsSay(7));
		assertEquals("b",c.getGetItemsSay(5));
		c.plusLoveCount(1);
		assertEquals("c",c.getGetItemsSay(5));
		assertEquals("l",c.getLovePointsSay());
		// Three gifts at 5 each plus one rest at 4 give 19.
		assertEquals(5*3+4,c.getLovePoints());
	}

	@Test void aFallenCharacterSurvivesSaveAndLoad(){
		CharPlaceClass c=oru();
		c.plusHp(-130);
		c.plusLovePoints(-100);
		c.setVisible(false);
		String s=c.Save();
		// Negative HP and love points and the hidden state must all survive Save and Load.
		assertFalse(s.isEmpty()||s.contains("|"));
		CharPlaceClass d=oru();
		d.Load(s);
		assertEquals(-30,d.getHp());
		assertEquals(-100,d.getLovePoints());
		assertFalse(d.isVisible());
	}
}
