/*
 * Abstract Swing panel that is also a Runnable and a mouse and action listener, giving subclasses
 * one shared random source.
 */
package run;

import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Random;

import javax.swing.JPanel;

public abstract class moto extends JPanel implements Runnable,MouseListener,MouseMotionListener,ActionListener{
	Random rnd=new Random();

	/**
	 * A random int from 0 to n-1.
	 */
	public int ran(int n){return rnd.nextInt(n);}
	/**
	 * Left empty so that subclasses need not handle clicks.
	 */
	public void mouseClicked(MouseEvent e){}
}
