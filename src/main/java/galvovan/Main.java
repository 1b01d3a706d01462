package galvovan;
// SKELETON
public class Main {
  public static void main(String[] args) {
  }
}
