/*
 * Fixed-capacity int stack. A push beyond capacity prints a message and drops the value, and a pop
 * on an empty stack prints a message and returns -10.
 */
package unnamed;

public final class IntStack
{
    public int top = -1;
    private int capacity;
    public int[] items;

    public IntStack(int capacity) {
        this.capacity = capacity;
        this.items = new int[this.capacity];
    }

    public final void push(int value) {
        if (this.top >= this.capacity - 1) {
            System.out.println("堆栈已满");
        } else {
            top++;
            items[top] = value;
        }
    }

    public final int pop() {
        if (top < 0) {
            System.out.println("堆栈已空");
            return -10;
        } else {
            int val = items[top];
            top--;
            return val;
        }
    }
}
