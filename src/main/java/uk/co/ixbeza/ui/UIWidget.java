/*
 * Lets a UI widget report its style name and accept a replacement Skin.
 */
package uk.co.ixbeza.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;

public interface UIWidget {
	public String getStyleName();
	public void reskin(Skin skin);
}
