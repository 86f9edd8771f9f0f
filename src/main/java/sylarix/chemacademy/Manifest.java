package sylarix.chemacademy;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "sylarix.chemacademy.permission.C2D_MESSAGE";
    }
}
