/*
 * Prints 0 to 19, adding a line "aaa" after each value from 10 on.
 */
package belrifen;

public class test {
	
	public static void main(String[] args) {
		new test();
		for(int i=0; i<20; i++) {
			System.out.println(i);
			if(i<10) continue;
			System.out.println("aaa");
		}
	}
	
}
