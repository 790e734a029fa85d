package app.messaging;

/**
 * Fixed ring buffer singleton. One slot always stays empty to tell full from empty, so it holds at
 * most 199 packets.
 */
public class PacketQueue {
	int capacity = 200;

	ResendablePacket[] items = new ResendablePacket[200];

	int tail = 0;

	int head = 0;

	private static PacketQueue instance = null;

	private PacketQueue() {
	}

	private static synchronized void createInstance() {
		if (instance == null) {
			instance = new PacketQueue();
		}
	}

	/**
	 * After destroy, getInstance builds a new empty queue.
	 */
	public static void destroySelfWithCheck() {
		if (instance != null) {
			instance.destroy();
		}
	}

	public static PacketQueue getInstance() {
		if (instance == null) {
			createInstance();
		}
		return instance;
	}

	public synchronized void destroy() {
		items = null;
		instance = null;
	}

	public boolean isEmpty() {
		return (head == tail);
	}

	public boolean isFull() {

		// Example: head 0 and tail 199 means full.
		return (((tail + 1) % items.length) == head);
	}

	/**
	 * Blocks while empty. The caller in PacketSender checks isEmpty first.
	 */
	public synchronized ResendablePacket pop() {
		if (isEmpty()) {
			try {
				wait();
			} catch (InterruptedException ex) {
			}
		}
		// Wakes a producer blocked in push on a full queue.
		if (isFull()) {
			notify();
		}
		ResendablePacket tmp = items[head];
		items[head] = null;
		head = ((head + 1) % items.length);
		count--;
		return tmp;

	}

	public int count = 0;

	public synchronized void push(ResendablePacket object) {

		if (isFull()) {
			try {
				wait();
			} catch (InterruptedException ex) {
			}
		}
		// Wakes a consumer blocked in pop on an empty queue.
		if (isEmpty()) {
			notify();
		}
		items[tail] = object;
		tail = ((tail + 1) % items.length);
		count++;

	}
}
