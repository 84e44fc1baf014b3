/*
 * Packs the unpacked and unpacked-high image folders under assets into texture atlases named
 * packed and packed-high.
 */
package uk.co.ixbeza;

import com.badlogic.gdx.tools.imagepacker.TexturePacker2;

public class Packer {
	public static void main(String[] args) throws Exception {
		String rootPath = "assets";
		TexturePacker2.process(rootPath + "/unpacked", rootPath, "packed");
		TexturePacker2.process(rootPath + "/unpacked-high", rootPath, "packed-high");
	}
}
