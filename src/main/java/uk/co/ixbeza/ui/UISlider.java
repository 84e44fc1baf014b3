/*
 * A Slider whose style name follows its orientation, "default-horizontal" or "default-vertical".
 * The name is fixed in the constructor and used by reskin to fetch the SliderStyle.
 */
package uk.co.ixbeza.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;

public class UISlider extends Slider implements UIWidget {
	private String styleName;

	public UISlider(float min, float max, float stepSize, boolean vertical, Skin skin) {
		super(min, max, stepSize, vertical, skin);
		styleName = "default-" + (vertical ? "vertical" : "horizontal");
	}

	@Override
	public String getStyleName() {
		return styleName;
	}

	@Override
	public void reskin(Skin skin) {
		setStyle(skin.get(styleName, SliderStyle.class));
	}
}
