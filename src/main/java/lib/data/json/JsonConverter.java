package lib.data.json;

public class JsonConverter {
}
