package app.messaging;

/**
 * Fixed ring buffer singleton. One slot always stays empty to tell full from empty, so it holds at
 * most 199 packets. getInstance() holds the outgoing ResendablePackets (PacketSender);
 * getIncomingInstance() the received ServerMessages (DataPacketQueueProcessor).
 */
public class PacketQueue {
	int capacity = 200;

	Object[] items = new Object[200];

	int tail = 0;

	int head = 0;

	private static volatile PacketQueue instance = null;

	private static PacketQueue incomingInstance = null;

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

	public static synchronized PacketQueue getIncomingInstance() {
		if (incomingInstance == null) {
			incomingInstance = new PacketQueue();
		}
		return incomingInstance;
	}

	public static synchronized PacketQueue getInstance() {
		if (instance == null) {
			createInstance();
		}
		return instance;
	}

	public synchronized void destroy() {
		items = null;
		if (this == incomingInstance) {
			incomingInstance = null;
		} else {
			instance = null;
		}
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
	@SuppressWarnings("unchecked")
	public synchronized <T> T pop() {
		while (isEmpty()) {
			try {
				wait();
			} catch (InterruptedException ex) {
			}
		}
		// Wakes the producers blocked in push on a full queue.
		if (isFull()) {
			notifyAll();
		}
		T tmp = (T) items[head];
		items[head] = null;
		head = ((head + 1) % items.length);
		count--;
		return tmp;

	}

	public int count = 0;

	public synchronized void push(Object object) {

		while (isFull()) {
			try {
				wait();
			} catch (InterruptedException ex) {
			}
		}
		// Wakes the consumers blocked in pop on an empty queue.
		if (isEmpty()) {
			notifyAll();
		}
		items[tail] = object;
		tail = ((tail + 1) % items.length);
		count++;

	}
}
