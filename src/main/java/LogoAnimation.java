/*
 * Plays a timed splash animation from eleven images in the /logo/ resources. The constructor loads
 * them into a static array, and each render call advances a tick by one and paints the images that
 * tick selects, centred at (104, 104) on a 208x208 area. At tick 45 render switches to screen 2,
 * resets the tick and releases every image except 0 and 10, so the constructor has to run before
 * render.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LogoAnimation {
	private static Image frames[] = new Image[11];

	/**
	 * Starting at -20 gives 19 renders (tick -19 to -1) that show only image 9.
	 */
	private int tick = -20;

	public LogoAnimation() {

		try {

			for (int i = 0; i < frames.length; i++) {

				try{
                                    // The inner catch lets one unreadable image skip only its own
                                    // slot, which keeps its earlier value, null on the first load.
                                    frames[i] = Image.createImage(new StringBuffer().append("/logo/").append(i).append(".png").toString());
                                System.out.println(i);
				} catch (IOException error) {
					System.out.print("error in loading imglogo");
				}
			}
		}

		catch (Exception e) {
			e.printStackTrace();

		}
	}

	public final void render(Graphics g) {

		tick++;
try{
		g.setColor(0x0);
		g.fillRect(0, 0, 208, 208);
		if (tick < 0)
		g.drawImage(frames[9], 104, 104,  Graphics.HCENTER | Graphics.VCENTER);
		if (tick >= 0)
			g.drawImage(frames[0], 104, 104 , Graphics.HCENTER | Graphics.VCENTER);

		// Ticks 1 to 10 draw images 1, 2 and 3 in a row 12 pixels above centre; the side slots sit
		// image 2's width plus 2 pixels from centre.
		if (tick > 0 && tick < 11) {
			g.drawImage(frames[2], 104, 104 - 12, Graphics.HCENTER | Graphics.VCENTER);
			g.drawImage(frames[1], 104 - frames[2].getWidth() - 2, 104 - 12 ,  Graphics.HCENTER | Graphics.VCENTER);
			g.drawImage(frames[3], 104 + frames[2].getWidth() + 2, 104 - 12,  Graphics.HCENTER | Graphics.VCENTER);
		}

		else if (tick > 0 && tick < 16) {
			// tick % 3 cycles the centre through images 4, 5 and 6: tick 11 gives image 6, tick 12
			// gives image 4.
			g.drawImage(frames[4 + tick % 3], 104, 104- 12,  Graphics.HCENTER | Graphics.VCENTER);
		}

		else if (tick > 0 && tick < 20) {
			g.drawImage(frames[4 + tick % 3], 104, 104 - 12,  Graphics.HCENTER | Graphics.VCENTER);
			// The (tick + 2) % 3 phase keeps the left slot one image behind the centre, e.g. at
			// tick 16 the centre shows image 5 and the left image 4.
			g.drawImage(frames[4 + (tick + 2) % 3], 104 - frames[2].getWidth() - 2, 104 - 12,  Graphics.HCENTER | Graphics.VCENTER);
		}

		else if (tick > 0 && tick < 26) {
			g.drawImage(frames[4 + tick % 3], 104, 104 - 12,  Graphics.HCENTER | Graphics.VCENTER);
			g.drawImage(frames[4 + (tick + 2) % 3], 104 - frames[2].getWidth() - 2, 104- 12,  Graphics.HCENTER | Graphics.VCENTER);
			g.drawImage(frames[4 + (tick + 2) % 3], 104 + frames[2].getWidth() + 2, 104 - 12,  Graphics.HCENTER | Graphics.VCENTER);
		}

		else if (tick > 0 && tick < 30) {
			// From tick 26 the slots settle in turn: the centre on image 1, the left on image 7
			// from tick 30, the right on image 8 from tick 34 to 44.
			g.drawImage(frames[1], 104, 104 - 12,  Graphics.HCENTER | Graphics.VCENTER);
			g.drawImage(frames[4 + (tick + 2) % 3], 104 - frames[2].getWidth() - 2, 104 - 12,  Graphics.HCENTER | Graphics.VCENTER);
			g.drawImage(frames[4 + (tick + 2) % 3], 104 + frames[2].getWidth() + 2, 104 - 12,  Graphics.HCENTER | Graphics.VCENTER);
		}

		else if (tick > 0 && tick < 34) {
			g.drawImage(frames[1], 104, 104 - 12,  Graphics.HCENTER | Graphics.VCENTER);
			g.drawImage(frames[7], 104 - frames[2].getWidth() - 2, 104 - 12,  Graphics.HCENTER | Graphics.VCENTER);
			g.drawImage(frames[4 + (tick + 2) % 3], 104 + frames[2].getWidth() + 2, 104 - 12,  Graphics.HCENTER | Graphics.VCENTER);
		}

		else if (tick > 0 && tick < 45) {
			g.drawImage(frames[1], 104, 104 - 12,  Graphics.HCENTER | Graphics.VCENTER);
			g.drawImage(frames[7], 104 - frames[2].getWidth() - 2, 104 - 12,  Graphics.HCENTER | Graphics.VCENTER);
			g.drawImage(frames[8], 104 + frames[2].getWidth() + 2, 104 - 12,  Graphics.HCENTER | Graphics.VCENTER);
		}
		else if (tick > 0 && tick == 45) {

		        GameCanvas.changeScreen((byte) 2);
			tick = 0;
			// keep frame 0 and 10, release the rest
			for (int i = 1; i < frames.length; i++) {
				if(i!=10)
					frames[i] = null;
			}
                        System.gc();
		}
}catch (Exception e) {
	System.out.println("error in load imgLogo");
	e.printStackTrace();

}
	}

}
