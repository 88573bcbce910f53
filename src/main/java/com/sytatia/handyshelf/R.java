package com.sytatia.handyshelf;

public final class R {

	private R() {
	}

	public static final class drawable {
		private drawable() {
		}

		public static int button_blue = 0x7f070058;
		public static int handyshelf = 0x7f07006e;
		public static int ic_action_cart = 0x7f07006f;
		public static int ic_launcher = 0x7f070076;
		public static int ic_launcher_background = 0x7f070077;
		public static int ic_launcher_foreground = 0x7f070078;
		public static int ic_launcher_round_foreground = 0x7f070079;
		public static int truck = 0x7f070087;
		public static int warehouse = 0x7f070088;
		public static int wms1 = 0x7f070089;
		public static int wmsmenu = 0x7f07008a;
	}

	public static final class mipmap {
		private mipmap() {
		}

		public static int ic_launcher = 0x7f0c0000;
		public static int ic_launcher_foreground = 0x7f0c0001;
		public static int ic_launcher_round = 0x7f0c0002;
	}

	public static final class string {
		private string() {
		}

		public static int app_name = 0x7f0d001c;
	}

	public static final class color {

		private color() {
		}

		public static int black = 0x7f050021;
		public static int purple_200 = 0x7f050057;
		public static int purple_500 = 0x7f050058;
		public static int purple_700 = 0x7f050059;
		public static int teal_200 = 0x7f050066;
		public static int teal_700 = 0x7f050067;
		public static int white = 0x7f05006c;
	}

	public static final class xml {
		private xml() {
		}

		public static int backup_rules = 0x7f100000;
		public static int data_extraction_rules = 0x7f100001;
	}

	public static final class style {
		private style() {
		}

		public static int Theme_HandyShelf = 0x7f0e010d;
	}

}
