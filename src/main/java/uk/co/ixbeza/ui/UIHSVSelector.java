/*
 * Three sliders share one listener that stops their ChangeEvents and calls fireChanged.
 * fireChanged recolours the preview from getValue and fires a pooled event from the selector
 * itself. setValue raises settingValue while it moves the sliders, so one call gives one event,
 * not three.
 */
package uk.co.ixbeza.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;
import com.badlogic.gdx.utils.Pools;

import uk.co.ixbeza.HSVColor;

/**
 * Chooses a colour with a slider each for hue, saturation and value, above a preview of the colour.
 * Fires one ChangeEvent of its own for each change; the sliders' events stop here.
 */
public class UIHSVSelector extends Table implements UIWidget {
	private String styleName = "default";
	private Image preview;
	private UISlider hueSlider;
	private UISlider saturationSlider;
	private UISlider valueSlider;
	/**
	 * True only inside setValue. While it is set, slider events are still stopped but do not reach
	 * fireChanged.
	 */
	private boolean settingValue = false;

	public UIHSVSelector(Skin skin) {
		super(skin);

		ChangeListener sliderListener = new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				event.stop();
				if (!settingValue) fireChanged();
			}
		};

		preview = new Image(skin, "blank");
		hueSlider = new UISlider(0, 360, 1, false, skin);
		saturationSlider = new UISlider(0, 1, .01f, false, skin);
		valueSlider = new UISlider(0, 1, .01f, false, skin);

		add(preview).expand().fill().row();
		for (UISlider slider : new UISlider[] { hueSlider, saturationSlider, valueSlider }) {
			slider.addListener(sliderListener);
			add(slider).fillX().padTop(4).row();
		}
		// Colours the preview from the sliders' starting values.
		fireChanged();
	}

	public HSVColor getValue() {
		// A hue slider at 360 comes back as hue 0, because HSVColor wraps it.
		return new HSVColor(hueSlider.getValue(), saturationSlider.getValue(), valueSlider.getValue());
	}

	public void setValue(HSVColor color) {
		settingValue = true;
		hueSlider.setValue(color.getHue());
		saturationSlider.setValue(color.getSaturation());
		valueSlider.setValue(color.getValue());
		settingValue = false;
		fireChanged();
	}

	private void fireChanged() {
		preview.setColor(getValue().toRGB());
		// The event comes from libGDX's pool and is returned once fire is done, so listeners must
		// not keep it.
		ChangeEvent changeEvent = Pools.obtain(ChangeEvent.class);
		fire(changeEvent);
		Pools.free(changeEvent);
	}

	@Override
	public String getStyleName() {
		return styleName;
	}

	@Override
	public void reskin(Skin skin) {
		preview.setDrawable(skin.getDrawable("blank"));
		hueSlider.reskin(skin);
		saturationSlider.reskin(skin);
		valueSlider.reskin(skin);
	}
}
