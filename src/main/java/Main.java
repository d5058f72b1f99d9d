/*
 * Opens an 800 by 600 window holding the game panel, and loads the panel once the window is shown.
 */
import java.awt.Dimension;

import javax.swing.JFrame;

public class Main{
	public static void main(String[] args){
		JFrame f=new JFrame();
		f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		AppletPanel p=new AppletPanel();
		p.setPreferredSize(new Dimension(800,600));
		f.add(p);
		f.pack();
		f.setVisible(true);
		p.allLoad();
	}
}
