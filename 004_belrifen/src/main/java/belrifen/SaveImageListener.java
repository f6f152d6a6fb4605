/*
 * Handles the image view's save button by calling the viewer's saveToFile with true, reaching the
 * viewer through the image tab.
 */
package belrifen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SaveImageListener implements ActionListener {

	private ImageViewTab imageView;
	
	SaveImageListener(ImageViewTab imageView) {
		this.imageView = imageView;
	}
	
	@Override
	public final void actionPerformed(ActionEvent e) {
		this.imageView.viewer.saveToFile(true);
	}

}
