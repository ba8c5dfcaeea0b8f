package com.roger.match.library;

public final class R {
	public static final class styleable {
		/** Attributes that can be used with a MatchTextView.
		   <p>Includes the following attributes:</p>
		   <table>
		   <colgroup align="left" />
		   <colgroup align="left" />
		   <tr><th>Attribute</th><th>Description</th></tr>
		   <tr><td><code>{@link #match_text com.roger.match.library:text}</code></td><td></td></tr>
		   <tr><td><code>{@link #match_textColor com.roger.match.library:textColor}</code></td><td></td></tr>
		   <tr><td><code>{@link #match_textSize com.roger.match.library:textSize}</code></td><td></td></tr>
		   </table>
		   @see #match_text
		   @see #match_textColor
		   @see #match_textSize
		 */
		public static final int[] match = {
			0x7f0101b5, 0x7f0101b6, 0x7f0101b7
		};
		/**
		  <p>This symbol is the offset where the {@link com.roger.match.library.R.attr#text}
		  attribute's value can be found in the {@link #match} array.


		  <p>Must be a string value, using '\\;' to escape characters such as
		  '\\n' or '\\uxxxx' for a unicode character.

		  <p>This may also be a reference to a resource (in the form
		  "@[package:]type:name") or
		  theme attribute (in the form
		  "?[package:][type:]name") containing a value of this type.
		  @attr description
		  @attr name com.roger.match.library:text
		*/
		public static final int match_text = 0;
		/**
		  <p>This symbol is the offset where the {@link com.roger.match.library.R.attr#textColor}
		  attribute's value can be found in the {@link #match} array.


		  <p>May be a color value, in the form of "<code>#<i>rgb</i></code>",
		  "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
		  "<code>#<i>aarrggbb</i></code>".

		  <p>This may also be a reference to a resource (in the form
		  "@[package:]type:name") or
		  theme attribute (in the form
		  "?[package:][type:]name") containing a value of this type.
		  @attr description
		  @attr name com.roger.match.library:textColor
		*/
		public static final int match_textColor = 1;
		/**
		  <p>This symbol is the offset where the {@link com.roger.match.library.R.attr#textSize}
		  attribute's value can be found in the {@link #match} array.


		  <p>May be a floating point value, such as "<code>1.2</code>".

		  <p>This may be [<code>+|-</code>]<code><i>float</i></code> optionally followed by one of:
		  <ul>
		  <li><code>px</code>, corresponding to pixels</li>
		  <li><code>dp</code>, corresponding to device-independent pixels</li>
		  <li><code>sp</code>, corresponding to scale-independent pixels</li>
		  <li><code>pt</code>, corresponding to points</li>
		  <li><code>in</code>, corresponding to inches</li>
		  <li><code>mm</code>, corresponding to millimeters</li>
		  </ul>

		  <p>This may also be a reference to a resource (in the form
		  "@[package:]type:name") or
		  theme attribute (in the form
		  "?[package:][type:]name") containing a value of this type.
		  @attr description
		  @attr name com.roger.match.library:textSize
		*/
		public static final int match_textSize = 2;
	};
	public static final class attr {
		public static final int text = 0x7f0101b5;
		public static final int textColor = 0x7f0101b6;
		public static final int textSize = 0x7f0101b7;
	};
}
