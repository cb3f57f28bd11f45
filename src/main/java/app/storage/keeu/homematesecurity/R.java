package app.storage.keeu.homematesecurity;

public final class R {
    private R() {}

    public static final class string {
        private string() {}

        public static final int app_name = 0x7f1002e3;
    }
}
